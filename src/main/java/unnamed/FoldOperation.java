package unnamed;

/**
 * Folds used when contexts are joined. Mode 0 asks whether an element must be copied per
 * coroutine; no element type here needs that, so it returns the accumulated answer. The other
 * modes add each element to the accumulated context.
 */
public final class FoldOperation implements BinaryFunction {
    public static final FoldOperation HAS_COPYABLE = new FoldOperation(2, 0);
    public static final FoldOperation COPY_ELEMENTS = new FoldOperation(2, 1);
    public final int mode;

    public FoldOperation(int arity, int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke(Object accumulated, Object element) {
        if (mode == 0) {
            return accumulated;
        }
        return ((ContextMap) accumulated).plus((ContextMap) element);
    }
}
