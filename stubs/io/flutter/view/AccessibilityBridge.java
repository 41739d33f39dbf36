// Stand-in for the Flutter engine: AccessibilityBridge, which maps the Dart semantics tree to Android
// accessibility. Its obfuscated member names are kept as the code calls them. Like the engine, it
// listens for touch-exploration changes from the moment it is made.
package io.flutter.view;

import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

import unnamed.AccessibilityChangeListener;
import unnamed.SemanticsNode;
import unnamed.TouchExplorationListener;

public abstract class AccessibilityBridge {
    /** Set once the bridge is released. */
    public boolean u_2;
    /** Accessible navigation is on. */
    public boolean t;
    /** The node under the hovering finger. */
    public SemanticsNode p_2;
    /** Told when accessibility or touch exploration changes. */
    public AccessibilityChangeListener s;

    public AccessibilityBridge(AccessibilityManager manager) {
        manager.addTouchExplorationStateChangeListener(new TouchExplorationListener(this, manager));
    }

    /** Sends an accessibility feature flag to the Dart side. */
    public abstract void l(int flag, boolean on);

    /** Sends an accessibility event of a type for a virtual view. */
    public abstract void h(int virtualViewId, int eventType);

    public abstract boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews);
}
