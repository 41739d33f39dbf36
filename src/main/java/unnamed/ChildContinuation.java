package unnamed;

/**
 * The handler a suspended CancellableContinuation installs on its job: cancelling the job cancels
 * the waiting continuation. The continuation removes it again when it resumes.
 */
public final class ChildContinuation extends JobBase {
    public final CancellableContinuation child;

    public ChildContinuation(CancellableContinuation child) {
        this.child = child;
    }

    @Override
    public void onCancellation(Throwable cause) {
        child.cancel(getJob().getCancellationException());
    }

    @Override
    public Object apply(Object cause) {
        onCancellation((Throwable) cause);
        return Unit.INSTANCE;
    }
}
