/*
 * A final, empty subclass of ParentBase that adds no members of its own.
 */
package unnamed;

public final class DefaultFallback extends ParentBase {}
