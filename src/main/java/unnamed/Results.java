package unnamed;

/**
 * Helpers for result values, which are plain values or a Failure.
 */
public final class Results {
    /**
     * Returned by a suspending call that has not finished yet; its continuation is resumed later.
     */
    public static final Object COROUTINE_SUSPENDED = new FoldState("COROUTINE_SUSPENDED", 2);

    private Results() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
