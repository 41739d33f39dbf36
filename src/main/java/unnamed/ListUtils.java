/*
 * Zero arguments give the shared EmptyList; otherwise Arrays.asList returns a fixed-size list
 * backed by the argument array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ListUtils extends Strings {
    public static List listOf(Object... elements) {
        if (elements.length <= 0) {
            return EmptyList.INSTANCE;
        }
        List asList = Arrays.asList(elements);
        asList.getClass();
        return asList;
    }
}
