package unnamed;

/**
 * Base of lambda classes, which take arity arguments.
 */
public abstract class LambdaBase {
    public final int arity;

    protected LambdaBase(int arity) {
        this.arity = arity;
    }
}
