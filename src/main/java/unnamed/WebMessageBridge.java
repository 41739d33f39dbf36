/*
 * Hosts a WebView preview player and links it to a message channel for each player. Page scripts
 * reach native code under the name WatchSayBridge. When the WebView supports it, this goes through
 * a web message listener limited to the app's own https origin, and otherwise through a JavaScript
 * interface. Channel messages go to a player handler. dispose must be the last call: it clears
 * pending state, removes the bridge using the mechanism chosen at construction, detaches the
 * channel handler and destroys the WebView.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebMessageBridge implements PreviewPlayer {
    public final Context context;
    public final Channel messageChannel;
    public final String origin;
    public final String packageName;
    public final boolean webMessageListenerSupported;
    public final WebView webView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean active = true;
    public int generation = 0;
    public String pendingUrl = null;
    public CompletableFuture pendingFuture = null;
    public HandlerHolder scriptHandler = null;

    public WebMessageBridge(Context context, int playerId, Messenger messenger) {
        this.context = context;
        String packageName = context.getPackageName();
        this.packageName = packageName;
        this.origin = "https://" + packageName;
        this.webView = new WebView(context);
        // The player id in the channel name gives each instance its own channel; for example, id 3
        // uses watchsay.preview/player/3.
        this.messageChannel = new Channel(messenger, "watchsay.preview/player/" + playerId);
        // Checked once and stored, so dispose removes the same kind of bridge that was installed
        // here.
        boolean supported = WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER");
        this.webMessageListenerSupported = supported;
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setAllowContentAccess(false);
        this.webView.getSettings().setSupportMultipleWindows(false);
        this.webView.setWebChromeClient(new ConsoleLogClient(this));
        this.webView.setWebViewClient(new BridgeWebViewClient(0, this));
        if (supported) {
            Set<String> singleton = Collections.singleton(this.origin);
            BridgeMessageHandler messageHandler = new BridgeMessageHandler(this);
            // The listener also needs the feature to be allowed by both the framework and the
            // WebView APK. Otherwise construction fails with UnsupportedOperationException.
            if (!WebViewFeatures.webMessageListenerFeature.isAllowed()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewProviderBoundaryInterface provider = WebViewGlue.factory.createWebView(this.webView);
            String[] allowedOrigins = singleton.toArray(new String[0]);
            HandlerHolder holder = new HandlerHolder(0);
            holder.target = messageHandler;
            provider.addWebMessageListener("WatchSayBridge", allowedOrigins, new WebMessageListenerAdapter(holder));
        } else {
            this.webView.addJavascriptInterface(new JavascriptBridge(this), "WatchSayBridge");
        }
        // Installed last, after the bridge to the page is in place.
        this.messageChannel.setHandler(new PlayerMessageHandler(this));
    }

    @Override
    public View getView() {
        return this.webView;
    }

    public final void dispose() {
        // Pending state is cleared before teardown, so nothing pending survives dispose.
        this.active = false;
        this.generation++;
        this.pendingFuture = null;
        this.pendingUrl = null;
        HandlerHolder holder = this.scriptHandler;
        if (holder != null) {
            ((ScriptHandlerBoundaryInterface) holder.target).remove();
        }
        this.scriptHandler = null;
        // Detaching the handler stops further channel messages from reaching this instance.
        this.messageChannel.setHandler(null);
        if (this.webMessageListenerSupported) {
            if (!WebViewFeatures.webMessageListenerFeature.isAllowed()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewGlue.factory.createWebView(this.webView).removeWebMessageListener("WatchSayBridge");
        } else {
            this.webView.removeJavascriptInterface("WatchSayBridge");
        }
        // After destroy, the WebView returned by getView can no longer be used.
        this.webView.stopLoading();
        this.webView.destroy();
    }
}
