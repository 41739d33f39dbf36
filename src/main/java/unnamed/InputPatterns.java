package unnamed;

import java.util.regex.Pattern;

/** A pattern the player checks its input against, compiled once. */
public final class InputPatterns {
    /** A video id: 11 letters, digits, '_' or '-', as in the watch?v= address. */
    public static final InputPatterns videoId = new InputPatterns(Pattern.compile("[A-Za-z0-9_-]{11}"));

    public final Pattern value;

    public InputPatterns(Pattern value) {
        this.value = value;
    }
}
