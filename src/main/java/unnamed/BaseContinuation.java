package unnamed;

/**
 * A suspend function's state machine. resumeWith runs continueWith; a finished result goes on to
 * the completion, looping through nested state machines instead of recursing.
 */
public abstract class BaseContinuation implements Continuation, StackFrame {
    public final Continuation completion;
    public final ContextMap context;
    public Continuation intercepted;

    public BaseContinuation(Continuation completion) {
        this.completion = completion;
        this.context = completion.getContext();
    }

    /**
     * Runs the next step with the result of the last one. Returns the final result, or
     * COROUTINE_SUSPENDED when the step waits to be resumed again.
     */
    public abstract Object continueWith(Object result);

    @Override
    public ContextMap getContext() {
        return context;
    }

    @Override
    public StackFrame getCallerFrame() {
        return completion instanceof StackFrame ? (StackFrame) completion : null;
    }

    @Override
    public final void resumeWith(Object result) {
        BaseContinuation current = this;
        Object param = result;
        while (true) {
            Object outcome;
            try {
                outcome = current.continueWith(param);
                if (outcome == Results.COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable th) {
                outcome = new Failure(th);
            }
            Continuation next = current.completion;
            if (!(next instanceof BaseContinuation)) {
                next.resumeWith(outcome);
                return;
            }
            current = (BaseContinuation) next;
            param = outcome;
        }
    }
}
