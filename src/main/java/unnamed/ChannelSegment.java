package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * SEGMENT_SIZE consecutive cells of a BufferedChannel, each an element and a state. Segments are
 * linked forward only and made on demand.
 */
public final class ChannelSegment {
    private static final AtomicReferenceFieldUpdater<ChannelSegment, ChannelSegment> NEXT =
            AtomicReferenceFieldUpdater.newUpdater(ChannelSegment.class, ChannelSegment.class, "next");
    public final long id;
    private final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<>(2 * ChannelConstants.SEGMENT_SIZE);
    private volatile ChannelSegment next;

    public ChannelSegment(long id) {
        this.id = id;
    }

    /**
     * Drops the link to the previous segment so it can be collected. Segments keep no such link,
     * so there is nothing to drop.
     */
    public void cleanPrev() {
    }

    public ChannelSegment nextOrCreate() {
        ChannelSegment following = next;
        if (following == null) {
            NEXT.compareAndSet(this, null, new ChannelSegment(id + 1));
            following = next;
        }
        return following;
    }

    /**
     * The receiver waiting in cell index was cancelled: the cell is marked so a sender skips it.
     */
    public void onCancellation(int index) {
        Object state = getState(index);
        if (state instanceof ChannelReceiver) {
            casState(index, state, ChannelConstants.INTERRUPTED);
        }
    }

    Object getElement(int index) {
        return cells.get(2 * index);
    }

    void setElement(int index, Object element) {
        cells.set(2 * index, element);
    }

    Object getState(int index) {
        return cells.get(2 * index + 1);
    }

    boolean casState(int index, Object expected, Object update) {
        return cells.compareAndSet(2 * index + 1, expected, update);
    }
}
