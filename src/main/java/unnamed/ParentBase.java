package unnamed;

/**
 * Base of the default fallback; it adds no members.
 */
public abstract class ParentBase {
}
