package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/**
 * I/O helpers. VERSION_* are the ART profile format tags, by Android level.
 */
public final class IoUtils {
    public static final byte[] VERSION_24 = {'0', '0', '1', 0};
    public static final byte[] VERSION_26 = {'0', '0', '5', 0};
    public static final byte[] VERSION_27 = {'0', '0', '9', 0};
    public static final byte[] VERSION_28 = {'0', '1', '0', 0};
    public static final byte[] VERSION_31 = {'0', '1', '5', 0};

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
