/*
 * Wraps platform WindowInsets in an implementation chosen by SDK level: InsetsImpl30 from API 30
 * up, InsetsImpl29 on 29, InsetsImpl28 on 28 and InsetsImplLegacy below that. Equality and hashing
 * go through that implementation, and the no-argument constructor uses a base InsetsImpl built
 * without platform insets.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    // Loads the implementation class for this SDK level.
    static {
        if (Build.VERSION.SDK_INT >= 30) {
            int consumed = InsetsImpl30.CONSUMED;
        } else {
            int consumed = InsetsImpl.CONSUMED;
        }
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            this.impl = new InsetsImpl30(this, windowInsets);
        } else if (sdkInt >= 29) {
            this.impl = new InsetsImpl29(this, windowInsets);
        } else if (sdkInt >= 28) {
            this.impl = new InsetsImpl28(this, windowInsets);
        } else {
            this.impl = new InsetsImplLegacy(this, windowInsets);
        }
    }

    public static WindowInsetsCompat wrap(WindowInsets windowInsets) {
        // Null insets throw NullPointerException here rather than reaching an implementation.
        return new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        return Objects.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl impl = this.impl;
        if (impl == null) {
            return 0;
        }
        return impl.hashCode();
    }

    public WindowInsetsCompat() {
        this.impl = new InsetsImpl(this);
    }
}
