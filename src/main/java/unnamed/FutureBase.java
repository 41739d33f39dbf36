package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A job: the context element that tells whether the work it belongs to is still active. Its
 * state goes from empty to a single handler node (a JobBase) to a ChildList of nodes, and ends as
 * a FailedState when cancelled; cancelling tells every installed node.
 */
public class FutureBase extends ContextMap {
    public static final long STATE_OFFSET = UnsafeHolder.offset(FutureBase.class, "state");
    public static final long HANDLE_OFFSET = UnsafeHolder.offset(FutureBase.class, "parentHandle");
    private volatile Object state;
    private volatile Disposable parentHandle;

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
    public boolean handlesException() {
        return true;
    }

    /**
     * Links this job under parent, so that cancelling parent cancels it. A root job passes null and
     * keeps no parent handle.
     */
    public final void initParent(FutureBase parent) {
        if (parent == null) {
            return;
        }
        FutureBase child = this;
        parentHandle = parent.invokeOnCompletion(new JobBase() {
            @Override
            public void onCancellation(Throwable cause) {
                child.cancel(cause);
            }

            @Override
            public Object apply(Object cause) {
                onCancellation((Throwable) cause);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Installs node to be told when this job is cancelled; on a job already cancelled it is told at
     * once. The node's dispose removes it again.
     */
    public final Disposable invokeOnCompletion(JobBase node) {
        node.job = this;
        while (true) {
            Object current = state;
            if (current instanceof EmptyState) {
                if (!((EmptyState) current).active) {
                    casState(current, new ChildList(false));
                } else if (casState(current, node)) {
                    return node;
                }
            } else if (current instanceof JobBase) {
                // a second node: the single node moves into a new list
                ChildList list = new ChildList(true);
                list.next = current;
                if (((JobBase) current).casNext(current, list)) {
                    casState(current, list);
                }
            } else if (current instanceof ChildList) {
                if (((ChildList) current).addLastIf(node, this)) {
                    Object after = state;
                    // a cancel that raced the append may have walked the list before the node was in
                    if (after instanceof FailedState) {
                        node.onCancellation(((FailedState) after).cause);
                    }
                    return node;
                }
            } else {
                node.onCancellation(((FailedState) current).cause);
                return node;
            }
        }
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
     * Ends the job with cause, or with a plain CancellationException if cause is null, and tells
     * the installed nodes. Returns false if it had already ended.
     */
    public boolean cancel(Throwable cause) {
        FailedState failed = new FailedState(cause != null ? cause : new CancellationException("Job was cancelled"), false);
        while (true) {
            Object current = state;
            if (!(current instanceof IncompleteState)) {
                return false;
            }
            if (casState(current, failed)) {
                if (current instanceof JobBase) {
                    ((JobBase) current).onCancellation(failed.cause);
                } else if (current instanceof ChildList) {
                    ((ChildList) current).cancelAll(failed.cause);
                }
                return true;
            }
        }
    }

    private boolean casState(Object expected, Object update) {
        return UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE_OFFSET, expected, update);
    }
}
