package unnamed;

/** The pending save-document request (770): who to answer, and the text to write. */
public final class PendingRequest {
    public final MethodResult callback;
    /** The text to write into the chosen document. */
    public final String id;

    public PendingRequest(MethodResult callback, String id) {
        this.callback = callback;
        this.id = id;
    }
}
