package unnamed;

public interface RequestHandler {
    /**
     * Implementations take the request and a Context2 callback and may return any Object.
     */
    public abstract Object handle(ValueTransform request, Context2 callback);
}
