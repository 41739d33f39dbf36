package unnamed;

import android.webkit.WebViewClient;

/**
 * The WebView client of the player, by kind (0 = the {@link WebMessageBridge}'s WebView). Having a
 * client at all keeps every navigation of the page inside the WebView instead of handing it to a
 * browser.
 */
public final class BridgeWebViewClient extends WebViewClient {
    public final int kind;
    public final Object owner;

    public BridgeWebViewClient(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
