package unnamed;

import android.util.Log;

/**
 * The window library's defaults: DEFAULT is both the tracker decorator that leaves trackers as
 * they are and the logger that writes debug lines to the Android log. It is also the pronunciation
 * player's listener, which the player only checks for null.
 */
public class Callbacks {
    public static final Callbacks DEFAULT = new Callbacks();

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
