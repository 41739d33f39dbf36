package unnamed;

/**
 * A value computed once, on the first get(), under this object's lock. The initializer is dropped
 * afterwards.
 */
public final class LazyValue {
    private static final Object UNINITIALIZED = new FoldState("UNINITIALIZED_VALUE", 2);
    private LazyInitializer initializer;
    private volatile Object value = UNINITIALIZED;

    public LazyValue(LazyInitializer initializer) {
        this.initializer = initializer;
    }

    public Object get() {
        Object current = value;
        if (current != UNINITIALIZED) {
            return current;
        }
        synchronized (this) {
            if (value == UNINITIALIZED) {
                value = initializer.invoke();
                initializer = null;
            }
            return value;
        }
    }
}
