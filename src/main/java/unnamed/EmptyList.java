package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The shared immutable empty list.
 */
public final class EmptyList {
    public static final List INSTANCE = Collections.EMPTY_LIST;

    private EmptyList() {
    }
}
