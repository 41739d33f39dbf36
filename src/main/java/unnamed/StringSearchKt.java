/*
 * String search helpers. indexOf is the core search, and contains, replace and substringAfter are
 * built on it with case-sensitive matching. For a case-sensitive search on a String, indexOf hands
 * off to String.indexOf; otherwise it tries each start position in turn, using regionMatches for
 * Strings and a char-by-char comparison for other sequences. isBlank stands apart and accepts
 * whitespace or space characters.
 */
package unnamed;

public abstract class StringSearchKt extends StringHelpers {
    public static boolean contains(String str, String other) {
        int index;
        // Case-sensitive search from 0; any non-negative index means found.
        index = indexOf(str, other, 0, false);
        return index >= 0;
    }

    /**
     * Searches for str from index i, ignoring case when ignoreCase is true. A negative start counts as 0,
     * and a miss returns -1.
     */
    public static final int indexOf(CharSequence charSequence, String str, int i, boolean ignoreCase) {
        if (!ignoreCase && (charSequence instanceof String)) {
            return ((String) charSequence).indexOf(str, i);
        }
        int length = charSequence.length();
        if (i < 0) {
            i = 0;
        }
        int length2 = charSequence.length();
        if (length > length2) {
            length = length2;
        }
        // Candidate start positions run from i to the length of charSequence in steps of 1, and
        // progression.last bounds both loops below.
        IntProgression progression = new IntProgression(i, length, 1);
        int last = progression.last;
        if ((charSequence instanceof String) && (str instanceof String)) {
            if (i <= last) {
                while (true) {
                    String str3 = (String) charSequence;
                    int length3 = str.length();
                    boolean regionMatches;
                    if (!ignoreCase) {
                        // regionMatches is false when fewer than str.length() chars remain, so
                        // starts near the end simply miss.
                        regionMatches = str.regionMatches(0, str3, i, length3);
                    } else {
                        regionMatches = str.regionMatches(ignoreCase, 0, str3, i, length3);
                    }
                    if (regionMatches) {
                        return i;
                    }
                    if (i == last) {
                        break;
                    }
                    i++;
                }
            }
        } else {
            CharSequence other = str;
            if (i <= last) {
                while (true) {
                    int length3 = other.length();
                    mismatch: {
                        // The bounds test rejects a start where str would run past the end, so the
                        // char loop never reads out of range.
                        if (i >= 0 && other.length() - length3 >= 0 && i <= charSequence.length() - length3) {
                            for (int j = 0; j < length3; j++) {
                                char charAt = other.charAt(j);
                                char charAt2 = charSequence.charAt(i + j);
                                if (charAt != charAt2) {
                                    if (!ignoreCase) {
                                        break mismatch;
                                    }
                                    // Chars match if their upper cases agree or the lower cases of
                                    // those upper cases agree; 'a' and 'A' both give 'A'.
                                    char upperCase = Character.toUpperCase(charAt);
                                    char upperCase2 = Character.toUpperCase(charAt2);
                                    if (upperCase != upperCase2
                                            && Character.toLowerCase(upperCase) != Character.toLowerCase(upperCase2)) {
                                        break mismatch;
                                    }
                                }
                            }
                            return i;
                        }
                    }
                    if (i == last) {
                        break;
                    }
                    i++;
                }
            }
        }
        return -1;
    }

    public static boolean isBlank(CharSequence charSequence) {
        charSequence.getClass();
        for (int i = 0; i < charSequence.length(); i++) {
            char charAt = charSequence.charAt(i);
            // A char counts as blank when Character.isWhitespace or isSpaceChar accepts it, and an
            // empty sequence is blank.
            if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces every case-sensitive occurrence of oldValue with newValue. If nothing matches, str itself
     * is returned.
     */
    public static String replace(String str, String oldValue, String newValue) {
        int index;
        newValue.getClass();
        index = indexOf(str, oldValue, 0, false);
        if (index < 0) {
            return str;
        }
        int length = oldValue.length();
        // The search step is at least 1, so an empty oldValue still ends. For example, replace("ab",
        // "", "-") gives "-a-b-".
        int i = length >= 1 ? length : 1;
        // Initial capacity assumes one replacement: str length minus oldValue length plus newValue
        // length; since str contains oldValue, a negative sum can only come from int overflow.
        int length2 = newValue.length() + (str.length() - length);
        if (length2 < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder sb = new StringBuilder(length2);
        int i2 = 0;
        do {
            // Each pass copies the text from the previous match end up to this match, then
            // newValue, and moves i2 past the match.
            sb = sb.append(str, i2, index).append(newValue);
            i2 = index + length;
            // A match at the very end, possible only for an empty oldValue, stops the loop so no
            // search starts past the end.
            if (index >= str.length()) {
                break;
            }
            // The next search starts one step past this match start, so matches never overlap; a
            // miss returns -1 and ends the loop.
            index = indexOf(str, oldValue, index + i, false);
        } while (index > 0);
        // Appends the tail after the last match; replace("a.b.c", ".", "-") yields "a-b-c".
        return sb.append(str, i2, str.length()).toString();
    }

    /**
     * Returns the text after the first match of delimiter, or the whole str if there is none. For
     * example, ("key=val", "=") gives "val".
     */
    public static String substringAfter(String str, String delimiter) {
        int index;
        index = indexOf(str, delimiter, 0, false);
        // An absent delimiter leaves str unchanged, and an empty delimiter matches at 0, so all of
        // str is returned too.
        if (index == -1) {
            return str;
        }
        return str.substring(delimiter.length() + index, str.length());
    }
}
