package unnamed;

/**
 * Base of the default runner; it adds no members.
 */
public abstract class Runner {
}
