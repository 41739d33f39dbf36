package unnamed;

/**
 * An element stored in a GrowableList.
 */
public class ArrayEntry {
}
