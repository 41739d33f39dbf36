package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The lines of a text, split at "\r\n", "\n" or "\r". A trailing separator gives a last empty line,
 * and an empty text is one empty line.
 */
public final class LineIterator implements Iterator<String> {
    public final CharSequence text;
    /** Where the next line starts; past the end once the last line was returned. */
    public int start = 0;

    public LineIterator(CharSequence text) {
        this.text = text;
    }

    @Override
    public boolean hasNext() {
        return this.start <= this.text.length();
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        CharSequence text = this.text;
        int length = text.length();
        int end = this.start;
        while (end < length && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
            end++;
        }
        String line = text.subSequence(this.start, end).toString();
        if (end == length) {
            this.start = length + 1;
        } else if (text.charAt(end) == '\r' && end + 1 < length && text.charAt(end + 1) == '\n') {
            this.start = end + 2;
        } else {
            this.start = end + 1;
        }
        return line;
    }
}
