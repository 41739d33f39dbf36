package unnamed;

/**
 * A continuation: the rest of a suspended computation. A result is a plain value or a Failure.
 */
public interface Continuation {
    ContextMap getContext();

    void resumeWith(Object result);
}
