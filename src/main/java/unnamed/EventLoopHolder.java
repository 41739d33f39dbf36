/*
 * Gives each thread one event loop, creating a BlockingEventLoop bound to the calling thread on
 * its first call and reusing it afterwards.
 */
package unnamed;

public abstract class EventLoopHolder {
    public static final ThreadLocal<EventLoop> currentLoop = new ThreadLocal<>();

    public static EventLoop getEventLoop() {
        EventLoop loop = currentLoop.get();
        if (loop == null) {
            loop = new BlockingEventLoop(Thread.currentThread());
            currentLoop.set(loop);
        }
        return loop;
    }
}
