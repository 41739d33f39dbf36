package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One-shot draw listener: runs its action on the first draw, then removes itself. The removal is
 * posted, since a listener cannot be removed while the draw is being dispatched.
 */
public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public Runnable action;

    public DrawListener(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onDraw() {
        if (action == null) {
            return;
        }
        action.run();
        action = null;
        view.post(() -> view.getViewTreeObserver().removeOnDrawListener(this));
    }
}
