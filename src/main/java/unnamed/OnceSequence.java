/*
 * Gives out the wrapped iterable's iterator on the first iterator() call; every later call throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A sequence that may be iterated only once.
 */
public final class OnceSequence implements Iterable<Object> {
    private final AtomicReference<Iterable<?>> source;

    public OnceSequence(Iterable<?> source) {
        this.source = new AtomicReference<>(source);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<Object> iterator() {
        // getAndSet takes and clears the source in one atomic step, so when two threads call at
        // once exactly one gets it and the other throws.
        Iterable<?> taken = source.getAndSet(null);
        if (taken == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return (Iterator<Object>) taken.iterator();
    }
}
