/*
 * Maps a MIME type string to a clipboard format: "text/plain" yields PLAIN_TEXT, and any other
 * value, null included, is logged and gives null.
 */
package unnamed;

public enum ClipboardFormat {
    PLAIN_TEXT;

    public static ClipboardFormat fromMimeType(final String mimeType) {
        final ClipboardFormat[] values = ClipboardFormat.values();
        final int length = values.length;
        for (int i = 0; i < length; i++) {
            final ClipboardFormat clipboardFormat = values[i];
            if ("text/plain".equals(mimeType)) {
                return clipboardFormat;
            }
        }
        ErrorLog.log("No such ClipboardContentFormat: ", mimeType);
        return null;
    }
}
