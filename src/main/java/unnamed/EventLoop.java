package unnamed;

/**
 * A thread's loop for unconfined resumes. useCount counts users: 1 per plain use, 2^32 per
 * unconfined run, so a count of 2^32 or more means such a run is under way and new resumes queue.
 */
public abstract class EventLoop {
    public long useCount;
    public TaskQueue queue;

    public final void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? 1L << 32 : 1L;
    }

    /**
     * Ends one unconfined run, undoing incrementUseCount(true).
     */
    public final void decrementUseCount() {
        useCount -= 1L << 32;
    }

    /**
     * Runs the oldest queued task. Returns false when the queue was empty.
     */
    public final boolean processUnconfinedEvent() {
        TaskQueue pending = queue;
        DispatchedTask task = pending == null ? null : pending.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
