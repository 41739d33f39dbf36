package unnamed;

/**
 * The event loop of one thread.
 */
public final class BlockingEventLoop extends EventLoop {
    public final Thread thread;

    public BlockingEventLoop(Thread thread) {
        this.thread = thread;
    }
}
