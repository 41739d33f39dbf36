/*
 * Builds a string from an iterable by appending a prefix, then each element separated by ", ",
 * then a postfix; joinToString fills in defaulted arguments and passes the work to appendJoined.
 */
package unnamed;

import java.util.Iterator;

public abstract class JoinKt extends JoinBase {
    public static String joinToString(
            Iterable elements,
            String prefix,
            String postfix,
            ValueMapper transform,
            int defaults
    ) {
        // defaults is a default-argument bitmask: bit 2 defaults prefix, 4 postfix and 32
        // transform, to empty or null.
        if ((defaults & 2) != 0) prefix = "";
        if ((defaults & 4) != 0) postfix = "";
        if ((defaults & 32) != 0) transform = null;
        StringBuilder sb = new StringBuilder();
        // Example: elements [1, 'x', "ab"] with defaults 38 (32+4+2) and no transform give "1, x,
        // ab".
        appendJoined(elements, sb, ", ", prefix, postfix, "...", transform);
        return sb.toString();
    }

    public static final void appendJoined(
            Iterable elements,
            StringBuilder buffer,
            CharSequence separator,
            CharSequence prefix,
            CharSequence postfix,
            CharSequence limit,
            ValueMapper transform
    ) {
        buffer.append(prefix);
        int count = 0;
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            count++;
            // The separator goes before every element except the first, so an empty iterable
            // yields just the prefix followed by the postfix.
            if (count > 1) {
                buffer.append(separator);
            }
            // A transform's result is cast to CharSequence, so a mapper returning another type
            // throws ClassCastException; without a transform, a null element appends "null".
            if (transform != null) {
                buffer.append((CharSequence) transform.apply(element));
            } else if (element == null || element instanceof CharSequence) {
                buffer.append((CharSequence) element);
            } else if (element instanceof Character) {
                buffer.append(((Character) element).charValue());
            } else buffer.append(element.toString());
        }
        buffer.append(postfix);
    }
}
