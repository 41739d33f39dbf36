package unnamed;

/**
 * Cell states and results of a BufferedChannel.
 */
public final class ChannelConstants {
    public static final FoldState NO_RECEIVE_RESULT = new FoldState("NO_RECEIVE_RESULT", 2);
    public static final FoldState CHANNEL_CLOSED = new FoldState("CHANNEL_CLOSED", 2);
    public static final FoldState SUSPEND = new FoldState("SUSPEND", 2);
    public static final FoldState SUSPEND_NO_WAITER = new FoldState("SUSPEND_NO_WAITER", 2);
    public static final FoldState FAILED = new FoldState("FAILED", 2);
    /**
     * Cells per segment, from the system property kotlinx.coroutines.bufferedChannel.segmentSize.
     */
    public static final int SEGMENT_SIZE = (int) Strings.systemProp("kotlinx.coroutines.bufferedChannel.segmentSize", 32L, 1L, Integer.MAX_VALUE);
    /** A cell holding an element. */
    static final FoldState BUFFERED = new FoldState("BUFFERED", 2);
    /** A cell whose element went to its receiver. */
    static final FoldState DONE_RCV = new FoldState("DONE_RCV", 2);
    /** A cell whose waiting receiver was cancelled. */
    static final FoldState INTERRUPTED = new FoldState("INTERRUPTED_RCV", 2);
    /** A cell its receiver gave up on before the sender that claimed it stored the element. */
    static final FoldState POISONED = new FoldState("POISONED", 2);

    private ChannelConstants() {
    }
}
