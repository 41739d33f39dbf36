// Stand-in for the Flutter engine: the accessibility-change listener of the bridge, kept by the
// Flutter view it belongs to.
package unnamed;

import android.view.View;

public class AccessibilityChangeListener {
    public final View view;

    public AccessibilityChangeListener(View view) {
        this.view = view;
    }
}
