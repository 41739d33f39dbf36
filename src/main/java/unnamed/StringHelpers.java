package unnamed;

/**
 * Base of the string helper classes; it holds no members of its own.
 */
public abstract class StringHelpers {
}
