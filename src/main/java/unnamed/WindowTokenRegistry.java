package unnamed;

import android.app.Activity;
import android.os.IBinder;

/**
 * Takes the window token of an activity once its window has one.
 */
public interface WindowTokenRegistry {
    void register(IBinder token, Activity activity);
}
