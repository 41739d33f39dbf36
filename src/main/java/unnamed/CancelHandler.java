/*
 * Callback for cancelling a waiter parked at a given cell index of a channel segment.
 */
package unnamed;

public interface CancelHandler {
    void onCancel(ChannelSegment segment, int index);
}
