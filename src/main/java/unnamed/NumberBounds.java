package unnamed;

public final class NumberBounds {
    /** The value, or max when it is larger. */
    public static int limit(int value, int max) {
        return value > max ? max : value;
    }
}
