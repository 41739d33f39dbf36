package unnamed;

import android.util.Log;

/**
 * Error reporting that only logs and never throws.
 */
public final class ErrorLog {
    private ErrorLog() {
    }

    public static void error(String message) {
        Log.e("ErrorLog", message);
    }

    public static void report(String message) {
        Log.e("ErrorLog", message);
    }
}
