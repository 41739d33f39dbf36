/*
 * Routes each hover event to the accessibility bridge of an optional delegate first, and falls
 * back to normal view hover handling when the bridge is absent or declines it.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public final class HoverAwareWebView extends RenderImageView {
    public AccessibilityHoverDelegate hoverHelper;

    public HoverAwareWebView(Context context, int width, int height, int type) {
        super(context, width, height, type);
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        AccessibilityHoverDelegate delegate = this.hoverHelper;
        if (delegate != null) {
            io.flutter.view.AccessibilityBridge bridge = delegate.accessibilityBridge;
            // A null delegate or bridge, or a false result, falls through to the default handling.
            if (bridge != null && bridge.onAccessibilityHoverEvent(motionEvent, true)) {
                return true;
            }
        }
        return super.onHoverEvent(motionEvent);
    }
}
