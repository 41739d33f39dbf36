package unnamed;

public final class Failures {
    /** Throws an IllegalArgumentException whose message is the three parts joined. */
    public static void illegalArgument(String before, int value, String after) {
        throw new IllegalArgumentException(before + value + after);
    }
}
