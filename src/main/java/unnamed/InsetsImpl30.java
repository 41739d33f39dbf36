package unnamed;

import android.view.WindowInsets;

/** Insets implementation for SDK 30 and up. */
public class InsetsImpl30 extends InsetsImpl29 {
    /** Not a compile-time constant, so reading it loads this class. */
    public static final int CONSUMED;

    static {
        CONSUMED = 0;
    }

    public InsetsImpl30(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
