package unnamed;

/**
 * Marks a class as serializable in the Kotlin sense.
 */
public interface Marker {
}
