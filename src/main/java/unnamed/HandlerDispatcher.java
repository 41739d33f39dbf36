package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;

/**
 * Dispatches onto a Handler's looper. With invokeImmediately, code already on that looper runs at
 * once.
 */
public final class HandlerDispatcher extends Dispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public HandlerDispatcher(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    @Override
    public boolean isDispatchNeeded() {
        return !invokeImmediately || Looper.myLooper() != handler.getLooper();
    }

    /**
     * A handler whose looper has quit rejects the task: the context's job is cancelled and the task
     * runs on the default dispatcher instead.
     */
    @Override
    public void dispatch(ContextMap context, Runnable block) {
        if (handler.post(block)) {
            return;
        }
        FutureBase job = (FutureBase) context.get(ContextKeys.JOB);
        if (job != null) {
            job.cancel(new CancellationException("The task was rejected, the handler underlying the dispatcher '" + handler + "' was closed"));
        }
        DispatcherHolder.DEFAULT.dispatch(context, block);
    }
}
