package unnamed;

/**
 * The WebView features the player checks. Neither has a framework API, so each counts as supported
 * only when the installed WebView reports it ({@link DevGatedFeature#isAllowed}).
 */
public final class WebViewFeatures {
    public static final DevGatedFeature webMessageListenerFeature = new WebViewOnly("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_LISTENER");
    public static final DevGatedFeature documentStartScript = new WebViewOnly("DOCUMENT_START_SCRIPT", "DOCUMENT_START_SCRIPT:1");

    /** Whether the feature of that public name is supported; an unknown name throws. */
    public static boolean isSupported(String name) {
        for (Object entry : DevGatedFeature.registry) {
            DevGatedFeature feature = (DevGatedFeature) entry;
            if (feature.name.equals(name)) {
                return feature.isActive() || feature.isAllowed();
            }
        }
        throw new IllegalArgumentException("Unknown feature " + name);
    }

    /** A feature the framework never offers. */
    public static final class WebViewOnly extends DevGatedFeature {
        public WebViewOnly(String name, String tag) {
            super(name, tag);
        }

        @Override
        public boolean isActive() {
            return false;
        }
    }
}
