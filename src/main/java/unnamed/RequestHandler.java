package unnamed;

public interface RequestHandler {
    /**
     * Implementations take the request and a Continuation callback and may return any Object.
     */
    public abstract Object handle(ValueTransform request, Continuation callback);
}
