package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A job: the context element that tells whether the work it belongs to is still active. It starts
 * in an empty state and ends as a FailedState when cancelled.
 */
public class FutureBase extends ContextMap {
    public static final long STATE_OFFSET = UnsafeHolder.offset(FutureBase.class, "state");
    private volatile Object state;

    public FutureBase(boolean active) {
        super(ContextKeys.JOB);
        this.state = active ? Support.EMPTY_ACTIVE : new EmptyState(false);
    }

    public final Object getState() {
        return state;
    }

    public final boolean isActive() {
        Object current = state;
        return current instanceof IncompleteState && ((IncompleteState) current).isActive();
    }

    /**
     * Whether this job handles its children's exceptions itself.
     */
    public boolean isDone() {
        return true;
    }

    /**
     * The exception that ended this job. A cause that is not a CancellationException is wrapped.
     */
    public final CancellationException getCancellationException() {
        Object current = state;
        if (current instanceof IncompleteState) {
            throw new IllegalStateException("Job is still new or active: " + this);
        }
        Throwable cause = ((FailedState) current).cause;
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        CancellationException wrapped = new CancellationException("Job was cancelled");
        wrapped.initCause(cause);
        return wrapped;
    }

    /**
     * Ends the job with cause, or with a plain CancellationException if cause is null. Returns false
     * if it had already ended.
     */
    public boolean cancel(Throwable cause) {
        FailedState failed = new FailedState(cause != null ? cause : new CancellationException("Job was cancelled"), false);
        while (true) {
            Object current = state;
            if (!(current instanceof IncompleteState)) {
                return false;
            }
            if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE_OFFSET, current, failed)) {
                return true;
            }
        }
    }
}
