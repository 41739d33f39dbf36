package unnamed;

/**
 * The context element that decides on which thread a resumed continuation runs.
 */
public abstract class Dispatcher extends ContextMap {
    protected Dispatcher() {
        super(ContextKeys.INTERCEPTOR);
    }

    /**
     * False lets the resume run at once on the calling thread's event loop.
     */
    public abstract boolean isDispatchNeeded();

    public abstract void dispatch(ContextMap context, Runnable block);
}
