/*
 * Receiver side of a buffered channel. hasNext claims the next receive cell by atomically
 * incrementing the channel's receivers counter, maps that counter to a segment id and cell index,
 * and tries to take the cell's value into result. On a closed channel it stores the closed marker
 * and either returns false or throws the close cause. When no value is ready it installs a
 * cancellable continuation in waiter and offers the cell again with this receiver as the waiter;
 * onCancel forwards segment cancellation to that continuation.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelReceiver implements CancelHandler {
    /**
     * Set only while hasNext is waiting on a cell; cleared again when a value or the close is
     * delivered.
     */
    public CancellableContinuation waiter;
    public final BufferedChannel channel;
    /**
     * Holds the last received element or a marker: NO_RECEIVE_RESULT before the first receive,
     * CHANNEL_CLOSED once a close has been seen.
     */
    public Object result;

    public ChannelReceiver(BufferedChannel channel) {
        this.channel = channel;
        this.result = ChannelConstants.NO_RECEIVE_RESULT;
    }

    @Override
    public final void onCancel(ChannelSegment segment, int index) {
        // Read once into a local so the null check and the call use the same continuation even if
        // the field is cleared in between.
        CancellableContinuation waiter = this.waiter;
        if (waiter != null) {
            waiter.invokeOnCancellation(segment, index);
        }
    }

    // Tries to take the next element right away and suspends on a cancellable waiter when none is ready yet.
    public final Object hasNext(Continuation continuation) {
        try {
            AtomicReferenceFieldUpdater receiveSegment = BufferedChannel.RECEIVE_SEGMENT;
            BufferedChannel channel = this.channel;
            // The cached receive segment is only a starting point; findSegmentReceive is asked for
            // the right segment when the counter lands in another one.
            ChannelSegment segment = (ChannelSegment) receiveSegment.get(channel);
            while (true) {
                // The close check comes before the counter is incremented, so a closed channel
                // returns without claiming a cell.
                if (channel.isClosed(UnsafeHolder.UNSAFE.getLongVolatile(channel, BufferedChannel.SENDERS_AND_CLOSE_STATUS), true)) {
                    this.result = ChannelConstants.CHANNEL_CLOSED;
                    Throwable closeCause = channel.getCloseCause();
                    if (closeCause != null) {
                        throw closeCause;
                    }
                    return Boolean.FALSE;
                }
                // Each call claims a distinct counter value, split into segment id and cell index;
                // if the segment size were 32, counter 70 would give id 2 and index 6.
                long counter = BufferedChannel.RECEIVERS.getAndIncrement(channel);
                long segmentSize = ChannelConstants.SEGMENT_SIZE;
                long id = counter / segmentSize;
                int index = (int) (counter % segmentSize);
                ChannelSegment current;
                if (segment.id != id) {
                    current = channel.findSegmentReceive(id, segment);
                    // On null the loop goes back to the close check and claims a new counter
                    // value, abandoning this one.
                    if (current == null) {
                        continue;
                    }
                } else {
                    current = segment;
                }
                // With a null waiter, SUSPEND is treated as unreachable further down, while
                // SUSPEND_NO_WAITER leads to installing a waiter.
                Object cell = channel.updateCellReceive(current, index, counter, null);
                FoldState suspend = ChannelConstants.SUSPEND;
                if (cell != suspend) {
                    FoldState failed = ChannelConstants.FAILED;
                    // FAILED means this cell cannot deliver; the loop claims the next counter, and
                    // when senders have already passed this counter the segment's earlier links
                    // are cleaned first.
                    if (cell == failed) {
                        if (counter < channel.getSendersCounter()) {
                            current.cleanPrev();
                        }
                        segment = current;
                        continue;
                    }
                    if (cell == ChannelConstants.SUSPEND_NO_WAITER) {
                        // The continuation is obtained only on this slow path, after the first
                        // attempt returned SUSPEND_NO_WAITER.
                        CancellableContinuation continuationImpl = CancellableContinuations.getOrCreate(CoroutineUtils.intercepted(continuation));
                        suspended: {
                            try {
                                // waiter is set before this receiver is passed to the second
                                // updateCellReceive, so onCancel and any later resumption through
                                // the cell find the continuation.
                                this.waiter = continuationImpl;
                                Object cell2 = channel.updateCellReceive(current, index, counter, this);
                                if (cell2 == suspend) {
                                    // SUSPEND means this receiver now sits in the cell; onCancel
                                    // ties the continuation's cancellation to that segment and
                                    // index, and its result is returned below.
                                    onCancel(current, index);
                                } else {
                                    Boolean hasNext;
                                    if (cell2 == failed) {
                                        if (counter < channel.getSendersCounter()) {
                                            current.cleanPrev();
                                        }
                                        // The retry loop repeats the fast path but always passes
                                        // this receiver as waiter, and each outcome resumes or
                                        // parks the same continuation instead of returning
                                        // directly.
                                        ChannelSegment retrySegment = (ChannelSegment) BufferedChannel.RECEIVE_SEGMENT.get(channel);
                                        while (true) {
                                            if (channel.isClosed(UnsafeHolder.UNSAFE.getLongVolatile(channel, BufferedChannel.SENDERS_AND_CLOSE_STATUS), true)) {
                                                // On close the waiter is cleared before resuming,
                                                // and the continuation resumes with false or with a
                                                // Failure wrapping the close cause.
                                                CancellableContinuation waiter = this.waiter;
                                                waiter.getClass();
                                                this.waiter = null;
                                                this.result = ChannelConstants.CHANNEL_CLOSED;
                                                Throwable closeCause = channel.getCloseCause();
                                                if (closeCause == null) {
                                                    waiter.resumeWith(Boolean.FALSE);
                                                    break suspended;
                                                }
                                                waiter.resumeWith(new Failure(closeCause));
                                                break suspended;
                                            }
                                            long retryIncrement = BufferedChannel.RECEIVERS.getAndIncrement(channel);
                                            long retrySegmentSize = ChannelConstants.SEGMENT_SIZE;
                                            long retryId = retryIncrement / retrySegmentSize;
                                            int retryIndex = (int) (retryIncrement % retrySegmentSize);
                                            ChannelSegment retryCurrent;
                                            if (retrySegment.id != retryId) {
                                                retryCurrent = channel.findSegmentReceive(retryId, retrySegment);
                                                if (retryCurrent == null) {
                                                    continue;
                                                }
                                            } else {
                                                retryCurrent = retrySegment;
                                            }
                                            Object retryCell = channel.updateCellReceive(retryCurrent, retryIndex, retryIncrement, this);
                                            if (retryCell == ChannelConstants.SUSPEND) {
                                                onCancel(retryCurrent, retryIndex);
                                                break suspended;
                                            }
                                            if (retryCell == ChannelConstants.FAILED) {
                                                if (retryIncrement < channel.getSendersCounter()) {
                                                    retryCurrent.cleanPrev();
                                                }
                                                retrySegment = retryCurrent;
                                                continue;
                                            }
                                            // Once a waiter has been passed, SUSPEND_NO_WAITER is
                                            // treated as a broken state.
                                            if (retryCell == ChannelConstants.SUSPEND_NO_WAITER) {
                                                throw new IllegalStateException("unexpected");
                                            }
                                            retryCurrent.cleanPrev();
                                            this.result = retryCell;
                                            this.waiter = null;
                                            hasNext = Boolean.TRUE;
                                            break;
                                        }
                                    } else {
                                        current.cleanPrev();
                                        this.result = cell2;
                                        this.waiter = null;
                                        hasNext = Boolean.TRUE;
                                    }
                                    // Resumes the continuation with true at once, so getResult
                                    // below reports it without waiting.
                                    continuationImpl.resumeImpl(hasNext, continuationImpl.resumeMode, null);
                                }
                            } catch (Throwable th) {
                                // If anything throws after the continuation was obtained, its
                                // claimed reusable state is released before rethrowing.
                                continuationImpl.releaseClaimedReusableContinuation();
                                throw th;
                            }
                        }
                        return continuationImpl.getResult();
                    }
                    // Fast path: a value was ready, so earlier segment links are cleaned and true
                    // is returned without creating a continuation.
                    current.cleanPrev();
                    this.result = cell;
                    return Boolean.TRUE;
                }
                Errors.fail("unreachable");
                return null;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked throwables such as the close cause pass unchanged through a
            // method that declares none.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
