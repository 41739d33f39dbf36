/*
 * Pairs a label with an integer code in four shared constants; toString prints the bare label for
 * codes 0 and 1 and wraps the label of any other code in angle brackets.
 */
package unnamed;

public final class FoldState {
    public FoldState(String label, int code) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final String toString() {
        // All four constants use code 0 or 1, so each prints its plain label, e.g. FOLD prints
        // FOLD.
        return this.code != 0 && this.code != 1 ? "<" + this.label + ">" : this.label;
    }

    public static final FoldState NONE = new FoldState("NONE", 0);
    public static final FoldState FULL = new FoldState("FULL", 0);
    public static final FoldState FOLD = new FoldState("FOLD", 1);
    public static final FoldState HINGE = new FoldState("HINGE", 1);

    public final int code;
    public final String label;
}
