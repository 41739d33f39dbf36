/*
 * Concrete Runner subclass that adds no behaviour of its own.
 */
package unnamed;

public final class DefaultRunner extends Runner {}
