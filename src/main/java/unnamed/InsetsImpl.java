package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/**
 * Base insets implementation, with no platform insets. Implementations are equal when they are of
 * the same class and hold equal platform insets.
 */
public class InsetsImpl {
    /** Not a compile-time constant, so reading it loads this class. */
    public static final int CONSUMED;

    static {
        CONSUMED = 0;
    }

    public final WindowInsets insets;

    public InsetsImpl(WindowInsetsCompat host) {
        this(host, null);
    }

    public InsetsImpl(WindowInsetsCompat host, WindowInsets insets) {
        this.insets = insets;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(insets, ((InsetsImpl) o).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(insets);
    }
}
