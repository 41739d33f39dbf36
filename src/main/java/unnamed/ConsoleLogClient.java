/*
 * Filters WebView console output: only error-level messages whose source starts with the bridge's
 * origin, or is about:blank, reach the Android log, trimmed to 160 characters.
 */
package unnamed;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class ConsoleLogClient extends WebChromeClient {
    public final WebMessageBridge host;

    public ConsoleLogClient(WebMessageBridge host) {
        this.host = host;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        consoleMessage.getClass();
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            String sourceId = consoleMessage.sourceId();
            sourceId.getClass();
            String origin = this.host.origin;
            origin.getClass();
            if (sourceId.startsWith(origin) || Strings.areEqual(consoleMessage.sourceId(), "about:blank")) {
                int line = consoleMessage.lineNumber();
                String text = consoleMessage.message();
                text.getClass();
                int length = text.length();
                // Caps the excerpt at 160 characters: a 40-character message is logged whole, a
                // 500-character one keeps its first 160.
                int limit = 160 <= length ? 160 : length;
                String summary = text.substring(0, limit);
                Log.w("PreviewPlayer", "script line " + line + ": " + summary);
            }
        }
        // Returning true marks every message as handled by this client, including ones not logged
        // here.
        return true;
    }
}
