/*
 * Maps a value to a result, given the calling continuation.
 */
package unnamed;

public interface ValueTransform {
    Object apply(Object value, BaseContinuation continuation);
}
