package unnamed;

/**
 * Hands out the cancellable continuation a suspending channel call waits on. Continuations are not
 * reused, so each call gets a new one.
 */
public final class CancellableContinuations {
    private CancellableContinuations() {
    }

    public static CancellableContinuation getOrCreate(Continuation delegate) {
        return new CancellableContinuation(delegate, 2);
    }
}
