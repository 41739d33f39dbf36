/*
 * Adds nothing: it passes host and platform insets straight up to InsetsImplLegacy.
 */
package unnamed;

import android.view.WindowInsets;

/** Insets implementation for SDK 28. */
public class InsetsImpl28 extends InsetsImplLegacy {
    public InsetsImpl28(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
