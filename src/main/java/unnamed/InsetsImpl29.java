/*
 * Adds no behavior; its constructor passes both arguments up to InsetsImpl28 unchanged.
 */
package unnamed;

import android.view.WindowInsets;

/** Insets implementation for SDK 29. */
public class InsetsImpl29 extends InsetsImpl28 {
    public InsetsImpl29(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
