/*
 * Listens for a view's attach and acts on the first attach, in one of two modes set by the
 * constructor. Mode 0 holds a registry and a weak reference to an activity: on attach it reads the
 * token from the activity window's layout attributes and registers that token with the activity.
 * Mode 1 holds a web view and a platform view: on attach it adds a draw listener to the web view's
 * tree observer. Both modes remove this listener during the first attach, so later attaches do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class AttachListener implements View.OnAttachStateChangeListener {
    /**
     * 0 for the registry mode and 1 for the web view mode; it picks the branch in both callbacks
     * and decides how owner and ref are cast.
     */
    public final int mode;
    public final Object owner;
    public final Object ref;

    public AttachListener(WindowTokenRegistry owner, Activity activity) {
        this.mode = 0;
        owner.getClass();
        this.owner = owner;
        // Held weakly so this listener does not keep the activity alive; the reference may be
        // cleared before attach happens.
        this.ref = new WeakReference<>(activity);
    }

    private final void noOp(View view) {}

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.mode) {
            case 0: {
                view.getClass();
                // Removed first so the registration runs at most once for this listener.
                view.removeOnAttachStateChangeListener(this);
                WindowTokenRegistry registry = (WindowTokenRegistry) this.owner;
                Activity activity = (Activity) ((WeakReference) this.ref).get();
                IBinder token = null;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            token = attributes.token;
                        }
                    }
                }
                // Registers only when the activity is still reachable and its window attributes
                // carry a token; otherwise nothing is recorded.
                if (!(activity == null || token == null)) {
                    registry.register(token, activity);
                }
                return;
            }
            default: {
                io.flutter.plugin.platform.a platformView = (io.flutter.plugin.platform.a) this.ref;
                DrawAction drawAction = new DrawAction((View) this.owner, platformView);
                DrawListener drawListener = new DrawListener((View) this.owner, drawAction);
                ViewTreeObserver viewTreeObserver = ((View) this.owner).getViewTreeObserver();
                viewTreeObserver.addOnDrawListener(drawListener);
                ((View) this.owner).removeOnAttachStateChangeListener(this);
                return;
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.mode) {
            case 0:
                view.getClass();
                return;
            default:
                return;
        }
    }

    public AttachListener(WebView owner, io.flutter.plugin.platform.a ref) {
        this.mode = 1;
        this.owner = owner;
        this.ref = ref;
    }
}
