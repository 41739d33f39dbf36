package unnamed;

/**
 * A callback with no arguments.
 */
public interface CallbackTarget {
    void invoke();
}
