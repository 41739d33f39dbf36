/*
 * Serializable pair of two nullable values with component-wise equality and a "(first, second)"
 * string form.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        if (!Strings.areEqual(this.first, pair.first)) {
            return false;
        }
        return Strings.areEqual(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        // A null component counts as 0, so (null, null) hashes to 0 and (a, null) to 31 times a's
        // hash.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        // For example, first "a" and second 1 print as (a, 1).
        return "(" + this.first + ", " + this.second + ')';
    }
}
