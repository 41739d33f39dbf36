/*
 * Copies each element of an iterable, in iteration order, into a new ArrayList; a OnceSequence
 * passed here is used up.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for sequences.
 */
public final class SequenceUtils {
    private SequenceUtils() {
    }

    public static List toList(Iterable<?> sequence) {
        List<Object> list = new ArrayList<>();
        for (Object element : sequence) {
            list.add(element);
        }
        return list;
    }
}
