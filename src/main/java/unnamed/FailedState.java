package unnamed;

/**
 * The state of something that ended with an exception, including a cancelled job.
 */
public final class FailedState {
    public final Throwable cause;

    public FailedState(Throwable cause, boolean handled) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "CompletedExceptionally[" + cause + ']';
    }
}
