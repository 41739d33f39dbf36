/*
 * Adds no behavior: it keeps the insets through InsetsImpl, where equality and hashing live.
 */
package unnamed;

import android.view.WindowInsets;

/** Insets implementation below SDK 28. */
public class InsetsImplLegacy extends InsetsImpl {
    public InsetsImplLegacy(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
