package unnamed;

/**
 * A scope over a given context.
 */
public final class ContextScope implements Scope {
    public final ContextMap context;

    public ContextScope(ContextMap context) {
        this.context = context;
    }

    @Override
    public ContextMap getContext() {
        return context;
    }
}
