package unnamed;

/**
 * A value that failed its check. By type: 1 (strict) throws on getValue, 2 (log) logs through the
 * callback and gives null, 3 (quiet) gives null.
 */
public final class RejectedValueNode extends ImmersiveBase {
    public final Object value;
    public final String message;
    public final Callbacks callback;
    public final int type;

    public RejectedValueNode(Object value, String message, Callbacks callback, int type) {
        this.value = value;
        this.message = message;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public Object getValue() {
        if (type == 1) {
            throw new IllegalStateException(message + " value: " + value);
        }
        if (type == 2) {
            callback.debug("ValueNode", message + " value: " + value);
        }
        return null;
    }

    @Override
    public ImmersiveBase rebind(String message, ValueMapper check) {
        return this;
    }
}
