/*
 * Wraps one iterator as an Iterable, so its elements can be walked only once.
 */
package unnamed;

import java.util.Iterator;

/**
 * A sequence over an existing iterator.
 */
public final class IteratorSequence implements Iterable<Object> {
    private final Iterator<?> iterator;

    public IteratorSequence(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<Object> iterator() {
        // Returns the same iterator on every call, so a second loop resumes where the first
        // stopped.
        return (Iterator<Object>) iterator;
    }
}
