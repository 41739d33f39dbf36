package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The features the installed WebView reports (empty when it offers no support library). */
public final class DevAllowlist {
    public static final Set<String> ENTRIES = new HashSet<>(Arrays.asList(WebViewGlue.factory.getWebViewFeatures()));
}
