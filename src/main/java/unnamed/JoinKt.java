package unnamed;

import java.util.Iterator;

public abstract class JoinKt extends JoinBase {
    public static String joinToString(
            Iterable $this$joinToString,
            String prefix,
            String postfix,
            ValueMapper transform,
            int i
    ) {
        // i is a default-argument bitmask: bit 2 defaults prefix, 4 postfix and 32 transform, to
        // empty or null.
        if ((i & 2) != 0) prefix = "";
        if ((i & 4) != 0) postfix = "";
        if ((i & 32) != 0) transform = null;
        StringBuilder sb = new StringBuilder();
        appendJoined($this$joinToString, sb, ", ", prefix, postfix, "...", transform);
        return sb.toString();
    }

    public static final void appendJoined(
            Iterable $this$joinTo,
            StringBuilder buffer,
            CharSequence separator,
            CharSequence prefix,
            CharSequence postfix,
            CharSequence limit,
            ValueMapper transform
    ) {
        ((StringBuilder) buffer).append(prefix);
        int count = 0;
        Iterator it = $this$joinTo.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            count++;
            // The separator goes before every element but the first; an empty iterable yields just
            // prefix plus postfix.
            if (count > 1) {
                ((StringBuilder) buffer).append(separator);
            }
            // A null element goes through the CharSequence branch, and StringBuilder appends it as
            // the text "null".
            if (transform != null) {
                ((StringBuilder) buffer).append((CharSequence) transform.apply(element));
            } else if (element == null ? true : element instanceof CharSequence) {
                ((StringBuilder) buffer).append((CharSequence) element);
            } else if (element instanceof Character) {
                ((StringBuilder) buffer).append(((Character) element).charValue());
            } else ((StringBuilder) buffer).append((CharSequence) element.toString());
        }
        ((StringBuilder) buffer).append(postfix);
    }
}
