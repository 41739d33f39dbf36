package unnamed;

/**
 * Base of lambda classes, which take arity arguments.
 */
public abstract class RecordBase2 {
    public final int arity;

    protected RecordBase2(int arity) {
        this.arity = arity;
    }
}
