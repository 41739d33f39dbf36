package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    /** The TTS locales to try for an accent, best first: British or American, then plain English. */
    public static List<Locale> localesFor(Locale accent) {
        return Arrays.asList("GB".equals(accent.getCountry()) ? Locale.UK : Locale.US, Locale.ENGLISH);
    }
}
