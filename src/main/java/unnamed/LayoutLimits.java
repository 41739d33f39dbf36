package unnamed;

/**
 * Layout bounds of the window library. DEFAULT is not a compile-time constant, so reading it
 * loads this class.
 */
public final class LayoutLimits {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }
}
