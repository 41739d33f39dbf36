package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class FullscreenWindow extends ImmersiveWindowController {
    public FullscreenWindow(Window window) {
        super(window);
    }

    @Override
    public final void setAppearanceLightNavigationBars(boolean isLight) {
        Window window = this.window;
        // Light bars set window flags and the light navigation bar flag of the system UI visibility.
        // Dark bars clear only that flag and leave the window flags as they are.
        if (isLight) {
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
