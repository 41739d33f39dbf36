package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * An unlimited channel. Senders and receivers each claim the next cell by counter; a sender stores
 * its element in its cell or hands it to the receiver waiting there. sendersAndCloseStatus holds
 * the senders counter and, in bit 60, whether the channel is closed.
 */
public final class BufferedChannel {
    public static final AtomicReferenceFieldUpdater<BufferedChannel, ChannelSegment> RECEIVE_SEGMENT =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, ChannelSegment.class, "receiveSegment");
    public static final AtomicLongFieldUpdater<BufferedChannel> RECEIVERS = AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "receivers");
    public static final long SENDERS_AND_CLOSE_STATUS = UnsafeHolder.offset(BufferedChannel.class, "sendersAndCloseStatus");
    private static final AtomicReferenceFieldUpdater<BufferedChannel, ChannelSegment> SEND_SEGMENT =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, ChannelSegment.class, "sendSegment");
    private static final AtomicReferenceFieldUpdater<BufferedChannel, Object> CLOSE_CAUSE =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, Object.class, "closeCause");
    private static final AtomicReferenceFieldUpdater<BufferedChannel, Object> CLOSE_HANDLER =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, Object.class, "closeHandler");
    private static final long CLOSED_BIT = 1L << 60;
    private static final long COUNTER_MASK = CLOSED_BIT - 1;
    private static final Object NOT_CLOSED = new FoldState("NOT_CLOSED", 2);
    private static final Object HANDLER_DUE = new FoldState("CLOSE_HANDLER_CLOSED", 2);
    private static final Object HANDLER_INVOKED = new FoldState("CLOSE_HANDLER_INVOKED", 2);
    private volatile long sendersAndCloseStatus;
    private volatile long receivers;
    private volatile ChannelSegment receiveSegment;
    private volatile ChannelSegment sendSegment;
    private volatile Object closeCause = NOT_CLOSED;
    private volatile Object closeHandler;

    public BufferedChannel() {
        ChannelSegment first = new ChannelSegment(0);
        receiveSegment = first;
        sendSegment = first;
    }

    /**
     * Whether the channel is closed; for receiving, only once every sent element was claimed.
     */
    public boolean isClosed(long status, boolean forReceive) {
        if ((status & CLOSED_BIT) == 0) {
            return false;
        }
        return !forReceive || receivers >= (status & COUNTER_MASK);
    }

    public Throwable getCloseCause() {
        Object cause = closeCause;
        return cause == NOT_CLOSED ? null : (Throwable) cause;
    }

    public long getSendersCounter() {
        return sendersAndCloseStatus & COUNTER_MASK;
    }

    /**
     * The segment with the given id, walking forward from start; the receive pointer moves up to it.
     */
    public ChannelSegment findSegmentReceive(long id, ChannelSegment start) {
        return findSegment(RECEIVE_SEGMENT, id, start);
    }

    /**
     * Takes what cell index holds for receiver number r: the element, or SUSPEND once waiter is
     * parked there, SUSPEND_NO_WAITER if nothing is there and no waiter was given, or FAILED when
     * the cell cannot be used (closed, given up, or its sender is still storing).
     */
    public Object updateCellReceive(ChannelSegment segment, int index, long r, Object waiter) {
        while (true) {
            Object state = segment.getState(index);
            if (state == ChannelConstants.BUFFERED) {
                Object element = segment.getElement(index);
                segment.setElement(index, null);
                segment.casState(index, state, ChannelConstants.DONE_RCV);
                return element;
            }
            if (state != null) {
                return ChannelConstants.FAILED;
            }
            long status = sendersAndCloseStatus;
            if (r < (status & COUNTER_MASK)) {
                // its sender claimed the cell but has not stored yet: it will take another cell
                if (segment.casState(index, null, ChannelConstants.POISONED)) {
                    return ChannelConstants.FAILED;
                }
            } else if ((status & CLOSED_BIT) != 0) {
                if (segment.casState(index, null, ChannelConstants.CHANNEL_CLOSED)) {
                    return ChannelConstants.FAILED;
                }
            } else if (waiter == null) {
                return ChannelConstants.SUSPEND_NO_WAITER;
            } else if (segment.casState(index, null, waiter)) {
                return ChannelConstants.SUSPEND;
            }
        }
    }

    /**
     * Sends element without waiting; false if the channel is closed.
     */
    public boolean trySend(Object element) {
        while (true) {
            // read before claiming, so the segment is at or before the claimed cell
            ChannelSegment start = sendSegment;
            long status = sendersAndCloseStatus;
            if ((status & CLOSED_BIT) != 0) {
                return false;
            }
            if (!UnsafeHolder.UNSAFE.compareAndSwapLong(this, SENDERS_AND_CLOSE_STATUS, status, status + 1)) {
                continue;
            }
            ChannelSegment segment = findSegment(SEND_SEGMENT, status / ChannelConstants.SEGMENT_SIZE, start);
            if (putElement(segment, (int) (status % ChannelConstants.SEGMENT_SIZE), element)) {
                return true;
            }
        }
    }

    /**
     * Closes the channel; the first call wins and returns true. Elements already sent can still be
     * received, waiting receivers get false (or cause), and the close handler runs.
     */
    public boolean close(Throwable cause) {
        boolean first = CLOSE_CAUSE.compareAndSet(this, NOT_CLOSED, cause);
        long status;
        do {
            status = sendersAndCloseStatus;
        } while (!UnsafeHolder.UNSAFE.compareAndSwapLong(this, SENDERS_AND_CLOSE_STATUS, status, status | CLOSED_BIT));
        if (!first) {
            return false;
        }
        long end = receivers;
        ChannelSegment segment = sendSegment;
        for (long r = status & COUNTER_MASK; r < end; r++) {
            while (segment.id < r / ChannelConstants.SEGMENT_SIZE) {
                segment = segment.nextOrCreate();
            }
            int index = (int) (r % ChannelConstants.SEGMENT_SIZE);
            Object state = segment.getState(index);
            while ((state == null || state instanceof ChannelReceiver) && !segment.casState(index, state, ChannelConstants.CHANNEL_CLOSED)) {
                state = segment.getState(index);
            }
            if (state instanceof ChannelReceiver) {
                ChannelReceiver receiver = (ChannelReceiver) state;
                CancellableContinuation waiter = receiver.waiter;
                receiver.waiter = null;
                receiver.result = ChannelConstants.CHANNEL_CLOSED;
                waiter.tryResume(cause == null ? Boolean.FALSE : new Failure(cause));
            }
        }
        Object handler = CLOSE_HANDLER.getAndSet(this, HANDLER_DUE);
        if (handler instanceof ValueMapper) {
            closeHandler = HANDLER_INVOKED;
            ((ValueMapper) handler).apply(cause);
        }
        return true;
    }

    /**
     * Runs handler with the close cause when the channel closes, or at once if it already has.
     * Only one handler may be registered.
     */
    public void invokeOnClose(ValueMapper handler) {
        if (CLOSE_HANDLER.compareAndSet(this, null, handler)) {
            return;
        }
        if (CLOSE_HANDLER.compareAndSet(this, HANDLER_DUE, HANDLER_INVOKED)) {
            handler.apply(getCloseCause());
            return;
        }
        throw new IllegalStateException("Another handler was already registered: " + closeHandler);
    }

    /**
     * Stores element in its cell, or hands it to the receiver waiting there. False when the cell
     * was given up, so the element needs another cell.
     */
    private boolean putElement(ChannelSegment segment, int index, Object element) {
        segment.setElement(index, element);
        while (true) {
            Object state = segment.getState(index);
            if (state == null) {
                if (segment.casState(index, null, ChannelConstants.BUFFERED)) {
                    return true;
                }
            } else if (state instanceof ChannelReceiver) {
                segment.setElement(index, null);
                if (!segment.casState(index, state, ChannelConstants.DONE_RCV)) {
                    return false;
                }
                ChannelReceiver receiver = (ChannelReceiver) state;
                CancellableContinuation waiter = receiver.waiter;
                receiver.waiter = null;
                receiver.result = element;
                return waiter.tryResume(Boolean.TRUE);
            } else {
                segment.setElement(index, null);
                return false;
            }
        }
    }

    private ChannelSegment findSegment(AtomicReferenceFieldUpdater<BufferedChannel, ChannelSegment> pointer, long id, ChannelSegment start) {
        ChannelSegment segment = start;
        while (segment.id < id) {
            segment = segment.nextOrCreate();
        }
        while (true) {
            ChannelSegment current = pointer.get(this);
            if (current.id >= segment.id || pointer.compareAndSet(this, current, segment)) {
                return segment;
            }
        }
    }
}
