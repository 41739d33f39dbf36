package unnamed;

/**
 * Key of the marker an undispatched start puts in a context. Nothing here starts coroutines
 * undispatched, so no context holds it.
 */
public final class UndispatchedMarker {
    public static final Object KEY = new FoldState("UndispatchedMarker", 2);

    private UndispatchedMarker() {
    }
}
