/*
 * continueWith stores the resumed value, sets the sign bit of label and re-enters
 * Strings.runSuspending with this continuation.
 */
package unnamed;

public final class SuspendingCallback extends BaseContinuation {
    public CallbackTarget delegate;
    public Object result;
    public int label;

    public SuspendingCallback(Continuation parent) {
        super(parent);
    }

    @Override
    public final Object continueWith(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Strings.runSuspending(null, null, this);
    }
}
