package unnamed;

import android.view.View;

/**
 * Run on a platform view's first draw: posts the engine's callback to the view's thread.
 */
public final class DrawAction implements Runnable {
    public final View view;
    public final io.flutter.plugin.platform.a callback;

    public DrawAction(View view, io.flutter.plugin.platform.a callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        view.post(callback);
    }
}
