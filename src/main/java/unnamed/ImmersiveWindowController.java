/*
 * Switches a window's status bar between light and dark icon styles by editing window flags and
 * the decor view's system UI visibility bits.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveWindowController extends InsetsControllerImpl {
    public final Window window;

    public ImmersiveWindowController(Window window) {
        this.window = window;
    }

    @Override
    public final void setAppearanceLightStatusBars(boolean isLight) {
        // The light icon bit only takes effect when the window draws its own bar background and is
        // not translucent, so those flags are set first.
        if (isLight) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // OR-ing into the current value keeps every other visibility bit as it was.
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Only the light status bar bit is cleared, and the window flags stay as set.
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
