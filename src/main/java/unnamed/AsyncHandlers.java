package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes a Handler whose messages are asynchronous (not held back by sync barriers) where the
 * platform offers it (API 28+).
 */
public final class AsyncHandlers {
    private AsyncHandlers() {
    }

    public static Handler create(Looper looper) {
        return Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(looper) : new Handler(looper);
    }
}
