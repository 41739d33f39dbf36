/*
 * Reacts to touch exploration changes for an accessibility bridge. Unless the bridge's u_2 flag is
 * set, turning exploration off clears the bridge's t flag with a call to l and clears p_2 after a
 * call to h for its id. In both directions it then updates whether the attached render view draws.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

import io.flutter.view.AccessibilityBridge;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final AccessibilityManager manager;
    public final AccessibilityBridge bridge;

    public TouchExplorationListener(AccessibilityBridge bridge, AccessibilityManager accessibilityManager) {
        this.manager = accessibilityManager;
        this.bridge = bridge;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        if (!bridge.u_2) {
            if (!enabled) {
                if (bridge.t) {
                    bridge.t = false;
                    bridge.l(1, false);
                }
                SemanticsNode node = bridge.p_2;
                if (node != null) {
                    bridge.h(node.id, 256);
                    bridge.p_2 = null;
                }
            }
            AccessibilityChangeListener listener = bridge.s;
            if (listener != null) {
                boolean isEnabled = this.manager.isEnabled();
                RenderView renderView = (RenderView) listener.view;
                // With software rendering the view always draws; otherwise it skips drawing only
                // when accessibility and touch exploration are both off.
                if (!renderView.engine.renderer.flutterJni.getIsSoftwareRenderingEnabled()) {
                    renderView.setWillNotDraw(!(isEnabled || enabled));
                } else {
                    renderView.setWillNotDraw(false);
                }
            }
        }
    }
}
