package unnamed;

/**
 * The window info tracker handed out by ServiceLocator, reading from its backend.
 */
public final class PlatformHolder implements InfoTracker {
    public final LayoutBackend backend;

    public PlatformHolder(LayoutBackend backend) {
        this.backend = backend;
    }
}
