package unnamed;

/**
 * A coroutine scope: the context new coroutines start from.
 */
public interface Scope {
    ContextMap getContext();
}
