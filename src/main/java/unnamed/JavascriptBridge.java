package unnamed;

import android.webkit.JavascriptInterface;

/**
 * The bridge object the page sees when the WebView offers no web message listener. Calls arrive on
 * the WebView's JavaBridge thread and are handed to a {@link BridgeMessageHandler} on the main thread.
 */
public final class JavascriptBridge {
    public final WebMessageBridge bridge;
    public final BridgeMessageHandler messageHandler;

    public JavascriptBridge(WebMessageBridge bridge) {
        this.bridge = bridge;
        this.messageHandler = new BridgeMessageHandler(bridge);
    }

    @JavascriptInterface
    public void postMessage(String message) {
        this.bridge.handler.post(() -> this.messageHandler.onMessage(message));
    }
}
