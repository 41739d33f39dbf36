/*
 * Holds a value with a nonzero type code and a callback; rebind keeps this node when the mapper
 * returns true for the value, and otherwise returns a RejectedValueNode carrying the given name.
 */
package unnamed;

public final class ValueNode extends ImmersiveBase {
  public final Object value;
  public final int type;
  public final Callbacks callback;

  public ValueNode(final Object value, final int type, final Callbacks callback) {
    // throw null raises a NullPointerException, so type 0 is rejected.
    if (type == 0) throw null;
    this.value = value;
    this.type = type;
    this.callback = callback;
  }

  @Override
  public final Object getValue() {
    return value;
  }

  @Override
  public final ImmersiveBase rebind(final String name, final ValueMapper replacer) {
    if ((Boolean) replacer.apply(value)) {
      return this;
    }
    return new RejectedValueNode(value, name, callback, type);
  }
}
