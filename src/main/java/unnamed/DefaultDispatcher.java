package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed pool of daemon threads, one per processor and at least two.
 */
public final class DefaultDispatcher extends Dispatcher {
    private final ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, SystemProps.availableProcessors), task -> {
        Thread thread = new Thread(task, "DefaultDispatcher-worker");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public boolean isDispatchNeeded() {
        return true;
    }

    @Override
    public void dispatch(ContextMap context, Runnable block) {
        pool.execute(block);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
