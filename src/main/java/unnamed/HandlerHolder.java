package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

/**
 * Holds one object of the web player, by kind: 0 = the page-message listener added to the WebView
 * (target is the {@link BridgeMessageHandler}); 19 = the handle of an installed document-start script
 * (target is its ScriptHandlerBoundaryInterface).
 */
public final class HandlerHolder implements WebViewCompat.WebMessageListener {
    public final int kind;
    public Object target;

    public HandlerHolder(int kind) {
        this.kind = kind;
    }

    public HandlerHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
            JavaScriptReplyProxy replyProxy) {
        if (this.kind == 0) {
            ((BridgeMessageHandler) this.target).onMessage(message.getData());
        }
    }
}
