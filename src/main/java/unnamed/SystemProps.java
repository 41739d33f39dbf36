package unnamed;

/**
 * Figures of the running system read once.
 */
public final class SystemProps {
    public static final int availableProcessors = Runtime.getRuntime().availableProcessors();

    private SystemProps() {
    }
}
