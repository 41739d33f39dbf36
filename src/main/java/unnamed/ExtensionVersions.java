package unnamed;

/**
 * The sidecar API version the device reports.
 */
public final class ExtensionVersions {
    /** Null when the device has no sidecar or its version cannot be read. */
    public static ApiVersion current() {
        try {
            Object version = Class.forName("androidx.window.sidecar.SidecarProvider").getMethod("getApiVersion").invoke(null);
            return CoroutineUtils.parseVersion((String) version);
        } catch (Throwable e) {
            return null;
        }
    }
}
