// Stand-in for the Flutter engine: PlatformView, a native view shown inside the Flutter UI.
package unnamed;

import android.view.View;

public interface PreviewPlayer {
    View getView();

    void dispose();
}
