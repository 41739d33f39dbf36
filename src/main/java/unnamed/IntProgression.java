package unnamed;

/**
 * The ints from first towards endInclusive by step. last is the final one actually reached; for
 * example (1, 10, 4) gives 1, 5, 9 and last 9.
 */
public final class IntProgression {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.step = step;
        if (step > 0) {
            this.last = first >= endInclusive ? endInclusive : endInclusive - differenceModulo(endInclusive, first, step);
        } else {
            this.last = first <= endInclusive ? endInclusive : endInclusive + differenceModulo(first, endInclusive, -step);
        }
    }

    private static int differenceModulo(int a, int b, int c) {
        return Math.floorMod(Math.floorMod(a, c) - Math.floorMod(b, c), c);
    }
}
