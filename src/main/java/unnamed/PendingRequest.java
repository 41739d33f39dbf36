package unnamed;

/** The pending save-document request: who to answer, and the text to write. */
public final class PendingRequest {
    public final MethodResult callback;
    public final String text;

    public PendingRequest(MethodResult callback, String text) {
        this.callback = callback;
        this.text = text;
    }
}
