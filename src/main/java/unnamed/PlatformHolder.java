package unnamed;

/**
 * The window info tracker handed out by ServiceLocator, reading from its backend.
 */
public final class PlatformHolder implements InfoTracker {
    /** State shared by all trackers; ServiceLocator reads it so this class is loaded first. */
    public static final Object SHARED = new Object();
    public final LayoutBackend backend;

    public PlatformHolder(LayoutBackend backend) {
        this.backend = backend;
    }
}
