package unnamed;

/** The current state of a Session. */
public final class SessionState {
}
