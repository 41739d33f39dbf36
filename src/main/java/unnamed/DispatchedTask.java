package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A continuation bound to its dispatcher. A resume stores the result in state and runs the task
 * on the dispatcher, or on this thread's event loop when no dispatch is needed.
 */
public final class DispatchedTask implements Continuation, Runnable {
    public final Dispatcher dispatcher;
    public final BaseContinuation continuation;
    public Object state = CoroutineUtils.UNDEFINED;
    /**
     * 1 makes run() deliver a cancellation instead of the state once the job is no longer active.
     */
    public int resumeMode = -1;
    /**
     * The thread-context elements of the context; there are none (0).
     */
    public final Object countOrElement = 0;

    public DispatchedTask(Dispatcher dispatcher, BaseContinuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public ContextMap getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        CoroutineUtils.dispatchResume(this, result);
    }

    @Override
    public void run() {
        Object taken = state;
        state = CoroutineUtils.UNDEFINED;
        try {
            FutureBase job = resumeMode == 1 ? (FutureBase) continuation.context.get(ContextKeys.JOB) : null;
            if (job != null && !job.isActive()) {
                CancellationException cancellation = job.getCancellationException();
                cancelCompleted(taken, cancellation);
                continuation.resumeWith(new Failure(cancellation));
            } else if (taken instanceof FailedState) {
                continuation.resumeWith(new Failure(((FailedState) taken).cause));
            } else {
                continuation.resumeWith(taken);
            }
        } catch (Throwable th) {
            handleFatal(th, null);
        }
    }

    /**
     * Called when a completed state is dropped for a cancellation. No state here carries a
     * cancellation callback, so there is nothing to run.
     */
    public void cancelCompleted(Object state, Throwable cause) {
    }

    /**
     * Reports an exception thrown while delivering a result to the thread's uncaught-exception
     * handler, wrapped so it is seen as a failure of the machinery.
     */
    public void handleFatal(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        if (exception != null && finallyException != null) {
            CoroutineUtils.addSuppressedException(exception, finallyException);
        }
        Throwable cause = exception != null ? exception : finallyException;
        IllegalStateException error = new IllegalStateException("Fatal exception in coroutines machinery for " + this
                + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause);
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    @Override
    public String toString() {
        return "DispatchedContinuation[" + dispatcher + ", " + CoroutineUtils.coroutineToString(continuation) + ']';
    }
}
