/*
 * Index-addressed store backed by an AtomicReferenceArray that grows when a write lands past its
 * end, while reads past the end return null. The array field is volatile, so readers see the new
 * array once setAt replaces it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableList {

    private volatile AtomicReferenceArray<Object> array;

    public GrowableList(int size) {
        this.array = new AtomicReferenceArray<>(size);
    }

    public final int capacity() {
        return this.array.length();
    }

    public final Object getAt(int index) {
        // Reading the field once keeps the bounds check and the get on the same array even if
        // setAt swaps it meanwhile.
        AtomicReferenceArray<Object> snapshot = this.array;
        if (index < snapshot.length()) {
            return snapshot.get(index);
        }
        return null;
    }

    public final void setAt(int index, ArrayEntry value) {
        AtomicReferenceArray<Object> current = this.array;

        int capacity = current.length();
        if (index < capacity) {
            current.set(index, value);
        } else {
            // Grow the array
            int newSize = Math.max(index + 1, capacity * 2);
            // With capacity 4, index 5 gives size max(6, 8) = 8, while index 20 gives 21.
            AtomicReferenceArray<Object> grown = new AtomicReferenceArray<>(newSize);

            // Copy existing values
            for (int i = 0; i < capacity; ++i) {
                grown.set(i, current.get(i));
            }

            grown.set(index, value);

            this.array = grown;
        }
    }
}
