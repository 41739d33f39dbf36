package unnamed;

/**
 * A listener with no events of its own: the window library's default decorator and logger, and
 * the pronunciation player's listener, which the player only checks for null.
 */
public final class Callbacks {
    public static final Callbacks DEFAULT = new Callbacks();
}
