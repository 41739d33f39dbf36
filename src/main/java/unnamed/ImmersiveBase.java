package unnamed;

/**
 * A value under check: rebind keeps it when the check passes and otherwise gives a node that
 * reports the rejection by its verification type.
 */
public abstract class ImmersiveBase {
    public abstract Object getValue();

    public abstract ImmersiveBase rebind(String message, ValueMapper check);
}
