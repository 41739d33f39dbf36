package unnamed;

import com.solrenor.flutterpreview.MainActivity;

/**
 * Runs shortly after the activity resumes from a pause during sign-in: if no deep link has answered
 * the sign-in by then, it was abandoned and is answered with null.
 */
public final class ResumeCallbackTask implements Runnable {
    public final MainActivity activity;
    public final MethodResult callback;

    public ResumeCallbackTask(MainActivity activity, MethodResult callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (activity.authCallback == callback) {
            activity.authCallback = null;
            callback.success(null);
        }
    }
}
