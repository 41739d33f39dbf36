package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A continuation a suspending call waits on, resumed once or cancelled. A resume that comes before
 * getResult is returned by getResult; a later one is dispatched to the delegate. While suspended,
 * cancelling the context's job cancels it.
 */
public final class CancellableContinuation implements Continuation {
    private static final int UNDECIDED = 0;
    private static final int SUSPENDED = 1;
    private static final int RESUMED = 2;
    private static final Object ACTIVE = new FoldState("Active", 2);
    public final Continuation delegate;
    public int resumeMode;
    private final AtomicInteger decision = new AtomicInteger(UNDECIDED);
    /**
     * ACTIVE, then the result (a value or a Failure), or a FailedState when cancelled.
     */
    private final AtomicReference<Object> state = new AtomicReference<>(ACTIVE);
    private volatile ChannelSegment cancelSegment;
    private volatile int cancelIndex;
    private volatile Disposable parentHandle;

    public CancellableContinuation(Continuation delegate, int resumeMode) {
        this.delegate = delegate;
        this.resumeMode = resumeMode;
    }

    @Override
    public ContextMap getContext() {
        return delegate.getContext();
    }

    /**
     * On cancellation, cell index of segment is marked given up; at once if already cancelled.
     */
    public void invokeOnCancellation(ChannelSegment segment, int index) {
        cancelIndex = index;
        cancelSegment = segment;
        if (state.get() instanceof FailedState) {
            segment.onCancellation(index);
        }
    }

    @Override
    public void resumeWith(Object result) {
        resumeImpl(result, resumeMode, null);
    }

    /**
     * Resumes with proposed. A resume after a cancel is dropped; a second resume throws. mode and
     * onCancellation are not used: every resume here is cancellable and carries no callback.
     */
    public void resumeImpl(Object proposed, int mode, Object onCancellation) {
        if (!tryResume(proposed) && !(state.get() instanceof FailedState)) {
            throw new IllegalStateException("Already resumed, but proposed with update " + proposed);
        }
    }

    /**
     * Resumes with value unless already resumed or cancelled; returns whether it did.
     */
    public boolean tryResume(Object value) {
        if (!state.compareAndSet(ACTIVE, value)) {
            return false;
        }
        complete(value);
        return true;
    }

    /**
     * Cancels the wait: the cell it occupies is given up and the caller resumes with a
     * CancellationException (or cause). Returns false if already resumed or cancelled.
     */
    public boolean cancel(Throwable cause) {
        FailedState cancelled = new FailedState(cause != null ? cause : new CancellationException("Continuation was cancelled"), false);
        if (!state.compareAndSet(ACTIVE, cancelled)) {
            return false;
        }
        ChannelSegment segment = cancelSegment;
        if (segment != null) {
            segment.onCancellation(cancelIndex);
        }
        complete(new Failure(cancelled.cause));
        return true;
    }

    /**
     * Releases a continuation claimed for reuse after a failed suspension. Continuations are not
     * reused here, so nothing was claimed.
     */
    public void releaseClaimedReusableContinuation() {
    }

    /**
     * COROUTINE_SUSPENDED while waiting; otherwise the result, a Failure being thrown.
     */
    public Object getResult() {
        if (decision.compareAndSet(UNDECIDED, SUSPENDED)) {
            FutureBase job = (FutureBase) getContext().get(ContextKeys.JOB);
            if (job != null) {
                parentHandle = job.invokeOnCompletion(new ChildContinuation(this));
                if (state.get() != ACTIVE) {
                    disposeParent();
                }
            }
            return Results.COROUTINE_SUSPENDED;
        }
        Object result = state.get();
        if (result instanceof FailedState) {
            result = new Failure(((FailedState) result).cause);
        }
        CoroutineUtils.throwOnFailure(result);
        return result;
    }

    private void complete(Object result) {
        disposeParent();
        if (!decision.compareAndSet(UNDECIDED, RESUMED)) {
            CoroutineUtils.dispatchResume(delegate, result);
        }
    }

    private void disposeParent() {
        Disposable handle = parentHandle;
        if (handle != null) {
            handle.dispose();
        }
    }
}
