package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/** Stream helpers. */
public final class IoUtils {
    private IoUtils() {
    }

    /** Reads everything up to the end of the reader. */
    public static String readText(Reader reader) throws IOException {
        StringWriter out = new StringWriter();
        char[] buffer = new char[8192];
        for (int n; (n = reader.read(buffer)) >= 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }
}
