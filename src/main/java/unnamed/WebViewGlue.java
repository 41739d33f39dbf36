package unnamed;

import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

/** The installed WebView's support-library glue, from androidx.webkit. */
public final class WebViewGlue {
    public static final WebViewProviderFactory factory = WebViewGlueCommunicator.getFactory();
}
