package unnamed;

/**
 * Keys of the context elements: the dispatcher (interceptor) and the job.
 */
public final class ContextKeys {
    public static final Object INTERCEPTOR = new FoldState("ContinuationInterceptor", 2);
    public static final Object JOB = new FoldState("Job", 2);

    private ContextKeys() {
    }
}
