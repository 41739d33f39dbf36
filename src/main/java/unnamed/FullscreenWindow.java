package unnamed;

import android.view.View;
import android.view.Window;

public final class FullscreenWindow extends ImmersiveWindowController {
    public FullscreenWindow(Window window) {
        super(window);
    }

    @Override
    public final void setFullscreen(boolean fullscreen) {
        Window window = this.window;
        // Entering sets window flags and bit 16 of the system UI visibility. Leaving clears only
        // that bit and leaves the window flags as they are.
        if (fullscreen) {
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            return;
        }
        View decorView2 = window.getDecorView();
        decorView2.setSystemUiVisibility((~16) & decorView2.getSystemUiVisibility());
    }
}
