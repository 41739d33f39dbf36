package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class FullscreenWindow extends ImmersiveWindowController {
    public FullscreenWindow(Window window) {
        super(window);
    }

    @Override
    public final void setFullscreen(boolean fullscreen) {
        Window window = this.window;
        // Entering sets window flags and the light navigation bar flag of the system UI visibility.
        // Leaving clears only that flag and leaves the window flags as they are.
        if (fullscreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            return;
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility((~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) & decorView.getSystemUiVisibility());
    }
}
