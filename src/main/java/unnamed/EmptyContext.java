package unnamed;

/**
 * The context with no elements.
 */
public final class EmptyContext extends ContextMap {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
        super((Object) null);
    }
}
