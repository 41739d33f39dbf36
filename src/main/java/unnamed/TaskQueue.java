package unnamed;

import java.util.ArrayDeque;

/**
 * The queue of an event loop's pending unconfined tasks.
 */
public final class TaskQueue extends ArrayDeque<DispatchedTask> {
}
