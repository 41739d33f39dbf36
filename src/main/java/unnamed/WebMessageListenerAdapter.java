package unnamed;

import androidx.webkit.WebViewCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * A web message listener in the form the WebView's support-library boundary takes (an
 * InvocationHandler), handed on to androidx.webkit's own adapter.
 */
public final class WebMessageListenerAdapter implements InvocationHandler {
    public final InvocationHandler delegate;

    public WebMessageListenerAdapter(WebViewCompat.WebMessageListener listener) {
        this.delegate = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(
                new androidx.webkit.internal.WebMessageListenerAdapter(listener));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return this.delegate.invoke(proxy, method, args);
    }
}
