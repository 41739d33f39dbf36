// Stand-in for the Flutter engine: the accessibility-events delegate of platform views, holding the
// accessibility bridge.
package unnamed;

import io.flutter.view.AccessibilityBridge;

public class AccessibilityHoverDelegate {
    public final AccessibilityBridge accessibilityBridge;

    public AccessibilityHoverDelegate(AccessibilityBridge accessibilityBridge) {
        this.accessibilityBridge = accessibilityBridge;
    }
}
