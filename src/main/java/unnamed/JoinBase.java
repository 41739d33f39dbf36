package unnamed;

/**
 * Base of the collection helper classes; it holds no members of its own.
 */
public abstract class JoinBase {
}
