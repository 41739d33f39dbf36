/*
 * Groups an activity with its callback object; the public session field starts null because the
 * constructor never assigns it.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHolder {
    public final Activity activity;
    public final ActivityCallbacks callbacks;
    public ActivitySession session;

    public ActivityHolder(Activity activity, FlutterInitCallback flutterInitCallback, ActivityCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }
}
