package unnamed;

/**
 * I/O helpers. VERSION_* are the ART profile format tags, by Android level.
 */
public final class IoUtils {
    public static final byte[] VERSION_24 = {'0', '0', '1', 0};
    public static final byte[] VERSION_26 = {'0', '0', '5', 0};
    public static final byte[] VERSION_27 = {'0', '0', '9', 0};
    public static final byte[] VERSION_28 = {'0', '1', '0', 0};
    public static final byte[] VERSION_31 = {'0', '1', '5', 0};
}
