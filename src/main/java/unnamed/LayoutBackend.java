package unnamed;

/**
 * Source of window layout information: the device's window extensions or the sidecar fallback.
 */
public interface LayoutBackend {
}
