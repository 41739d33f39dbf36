/*
 * Dispatches method calls to a WebView player held by a WebMessageBridge, reading the bridge's
 * active flag, origin and webView at the start of each call. While the bridge is inactive, every
 * call succeeds with null and does nothing. Otherwise each method checks its arguments, answering
 * error "INPUT" on bad input, then either loads a page with loadDataWithBaseURL or runs a guarded
 * window.preview* call via evaluateJavascript. "external", "load" and "release" increment
 * bridge.generation and reset pendingFuture and pendingUrl; "load" fills both with fresh values. A
 * labelled block gives "rate", "seek", "continuous" and "sentenceContinue" one shared number
 * check, and "pause" and "release" one shared pause call.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayerMessageHandler implements CallHandler {
    /**
     * The bridge whose state (generation, pendingFuture, pendingUrl, scriptHandler) this handler
     * reads and changes on each call.
     */
    public final WebMessageBridge player;

    public PlayerMessageHandler(WebMessageBridge player) {
        this.player = player;
    }

    @Override
    public void handle(MethodCall call, MethodResult result) {
        Object arguments = call.arguments;
        String method = call.method;
        WebMessageBridge bridge = this.player;
        // Snapshot of the bridge state at call time; the generation and pending fields are written
        // back to the bridge directly, not through these locals.
        boolean active = bridge.active;
        String origin = bridge.origin;
        WebView webView = bridge.webView;
        if (!active) {
            result.success(null);
            return;
        }
        // break numeric jumps past the pause tail to the shared number handling; a plain break
        // exits only the switch and reaches the pause/release tail.
        numeric: {
            switch (method) {
                case "external":
                    {
                        // The page must be non-null and at most 32768 bytes in
                        // TextEncoding.charset; it is loaded under origin + "/" with a null
                        // history URL, and the pending load state is cleared first.
                        String html = (String) call.argument("html");
                        if (html != null) {
                            byte[] bytes = html.getBytes(TextEncoding.charset);
                            if (bytes.length <= 32768) {
                                bridge.generation++;
                                bridge.pendingFuture = null;
                                bridge.pendingUrl = null;
                                webView.loadDataWithBaseURL(origin + "/", html, "text/html", "UTF-8", null);
                                result.success(null);
                                return;
                            }
                        }
                        result.error("INPUT", "Invalid media page", null);
                        return;
                    }
                case "boundaries":
                    {
                        List list;
                        if (arguments instanceof List) {
                            list = (List) arguments;
                        } else {
                            list = null;
                        }
                        // Accepts at most 50000 entries, each a boxed Integer from 1 to 604800000
                        // inclusive; a Long or Double with the same value is rejected. An empty
                        // list passes and sends [] to the page.
                        if (list != null && list.size() <= 50000) {
                            if (!list.isEmpty()) {
                                for (Object boundary : list) {
                                    if (boundary instanceof Integer) {
                                        int value = ((Number) boundary).intValue();
                                        if (1 <= value && value < 604800001) {
                                            continue;
                                        }
                                    }
                                    result.error("INPUT", "Invalid subtitle boundaries", null);
                                    return;
                                }
                            }
                            // JSONArray renders the list as a literal such as [1000,2500]; the &&
                            // guard turns a missing page function into a no-op.
                            webView.evaluateJavascript("window.previewBoundaries && window.previewBoundaries("
                                    + new JSONArray(list) + ")", null);
                            result.success(null);
                            return;
                        }
                        result.error("INPUT", "Invalid subtitle boundaries", null);
                        return;
                    }
                case "sentenceContinue":
                    break numeric;
                case "replay":
                    {
                        Integer start = (Integer) call.argument("start");
                        Integer end = (Integer) call.argument("end");
                        // Both bounds are required, with 0 <= start < end, so start 5 and end 5 is
                        // rejected.
                        if (start != null && end != null && start.intValue() >= 0
                                && end.intValue() > start.intValue()) {
                            // sentenceStart is true only when the argument compares equal to
                            // Boolean.TRUE; absent or false both give false.
                            boolean sentenceStart = Strings.areEqual(call.argument("sentenceStart"), Boolean.TRUE);
                            webView.evaluateJavascript("window.previewReplay(" + start + "," + end + "," + sentenceStart + ")",
                                    null);
                            result.success(null);
                            return;
                        }
                        result.error("INPUT", "Invalid replay interval", null);
                        return;
                    }
                case "load":
                    {
                        String html = (String) call.argument("html");
                        String id = (String) call.argument("id");
                        if (html != null) {
                            byte[] bytes = html.getBytes(TextEncoding.charset);
                            // "load" needs html of at most 32768 bytes containing the init marker,
                            // and an id that matches InputPatterns.videoId.
                            if (bytes.length <= 32768 && StringSearchKt.contains(html, "<!--WATCHSAY_NATIVE_INIT-->") && id != null
                                    && InputPatterns.videoId.value.matcher(id).matches()) {
                                String chrome = (String) call.argument("chrome");
                                HandlerHolder handle = bridge.scriptHandler;
                                // The document-start script is installed at most once per bridge:
                                // only while scriptHandler is null, chrome is present and at most
                                // 8192 chars, and the feature is reported as supported.
                                if (handle == null && chrome != null && chrome.length() <= 8192
                                        && WebViewFeatures.isSupported("DOCUMENT_START_SCRIPT")) {
                                    String script = StringSearchKt.replace(chrome, "__APP_ORIGIN__", origin);
                                    // The script runs only in documents from these two origins,
                                    // after __APP_ORIGIN__ in chrome is replaced by this bridge's
                                    // origin.
                                    String[] origins = {"https://www.youtube.com", "https://www.youtube-nocookie.com"};
                                    LinkedHashSet<String> allowedOrigins = new LinkedHashSet<>(CollectionSizing.mapCapacity(2));
                                    for (int i = 0; i < 2; i++) {
                                        allowedOrigins.add(origins[i]);
                                    }
                                    // This exception is not caught here, so it leaves handle()
                                    // without answering result.
                                    if (!WebViewFeatures.documentStartScript.isAllowed()) {
                                        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                                    }
                                    ScriptHandlerBoundaryInterface scriptHandler = (ScriptHandlerBoundaryInterface) BoundaryCasts.cast(ScriptHandlerBoundaryInterface.class,
                                            WebViewGlue.factory.createWebView(webView)
                                            .addDocumentStartJavaScript(script, allowedOrigins.toArray(new String[0])));
                                    // Storing the handler is what stops later loads from
                                    // installing the script again.
                                    bridge.scriptHandler = new HandlerHolder(19, scriptHandler);
                                }
                                bridge.generation++;
                                // A new generation and a new LoadTracker future are started before
                                // the page is loaded.
                                bridge.pendingFuture = LoadTracker.shared.begin(origin);
                                Integer position = (Integer) call.argument("position");
                                // A missing position becomes 0 before going through
                                // NumberBounds.limit with 604800000.
                                int startPosition = NumberBounds.limit(position != null ? position.intValue() : 0, 604800000);
                                // The script returns a status string, and it sets
                                // window.watchSayInitialized so it starts the player once per
                                // page; JSONObject.quote makes id and origin valid JS string
                                // literals.
                                String initScript = "\n                            (() => {\n                              if (typeof window.previewInit !== 'function') return 'missing initializer';\n                              if (typeof window.WatchSayBridge?.postMessage !== 'function') return 'missing bridge';\n                              if (window.watchSayInitialized) return 'already started';\n                              window.watchSayInitialized = true;\n                              window.previewInit("
                                        + JSONObject.quote(id) + ", " + JSONObject.quote(origin) + ", true, " + startPosition
                                        + ");\n                              return 'started';\n                            })()\n                        ";
                                // Remove the common indentation and the blank first and last lines
                                LineIterator lines = new LineIterator(initScript);
                                List allLines;
                                // Splits the script into lines: none gives an empty list, one
                                // gives a singleton, more give an ArrayList.
                                if (!lines.hasNext()) {
                                    allLines = EmptyList.INSTANCE;
                                } else {
                                    Object first = lines.next();
                                    if (!lines.hasNext()) {
                                        allLines = Collections.singletonList(first);
                                    } else {
                                        ArrayList collected = new ArrayList<>();
                                        collected.add(first);
                                        while (lines.hasNext()) {
                                            collected.add(lines.next());
                                        }
                                        allLines = collected;
                                    }
                                }
                                // Blank lines are excluded so they cannot pull the common indent
                                // down to zero.
                                ArrayList nonBlank = new ArrayList<>();
                                Iterator iterator = allLines.iterator();
                                while (iterator.hasNext()) {
                                    Object line = iterator.next();
                                    if (!StringSearchKt.isBlank((String) line)) {
                                        nonBlank.add(line);
                                    }
                                }
                                ArrayList indents = new ArrayList<>(nonBlank.size());
                                int size = nonBlank.size();
                                int index = 0;
                                while (index < size) {
                                    Object entry = nonBlank.get(index);
                                    index++;
                                    String line = (String) entry;
                                    int length = line.length();
                                    int indent = 0;
                                    // Counts leading whitespace or space characters; a line made
                                    // only of whitespace would count its full length.
                                    while (true) {
                                        if (indent >= length) {
                                            indent = -1;
                                            break;
                                        }
                                        char ch = line.charAt(indent);
                                        if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                                            break;
                                        }
                                        indent++;
                                    }
                                    if (indent == -1) {
                                        indent = line.length();
                                    }
                                    indents.add(Integer.valueOf(indent));
                                }
                                Iterator indentIterator = indents.iterator();
                                // The smallest indent is the amount removed from every kept line;
                                // no non-blank lines gives 0.
                                Comparable smallest;
                                if (!indentIterator.hasNext()) {
                                    smallest = null;
                                } else {
                                    smallest = (Comparable) indentIterator.next();
                                    while (indentIterator.hasNext()) {
                                        Comparable candidate = (Comparable) indentIterator.next();
                                        if (smallest.compareTo(candidate) > 0) {
                                            smallest = candidate;
                                        }
                                    }
                                }
                                Integer smallestIndent = (Integer) smallest;
                                int minIndent;
                                if (smallestIndent != null) {
                                    minIndent = smallestIndent;
                                } else {
                                    minIndent = 0;
                                }
                                int capacity = initScript.length();
                                int lastIndex = allLines.size() - 1;
                                ArrayList trimmed = new ArrayList<>();
                                Iterator lineIterator = allLines.iterator();
                                int lineIndex = 0;
                                while (lineIterator.hasNext()) {
                                    Object entry = lineIterator.next();
                                    int nextIndex = lineIndex + 1;
                                    if (lineIndex < 0) {
                                        throw new ArithmeticException("Index overflow has happened.");
                                    }
                                    String line = (String) entry;
                                    String kept;
                                    // Only the first and last lines are dropped when blank; other
                                    // lines lose minIndent chars, or all of them if shorter. Here
                                    // the shallowest lines have 28 spaces, so "(() => {" ends up
                                    // at column 0 and its body at 2.
                                    if (lineIndex != 0 && lineIndex != lastIndex || !StringSearchKt.isBlank(line)) {
                                        if (minIndent < 0) {
                                            Failures.illegalArgument("Requested character count ", minIndent, " is less than zero.");
                                            return;
                                        }
                                        int cut = line.length();
                                        if (minIndent <= cut) {
                                            cut = minIndent;
                                        }
                                        kept = line.substring(cut);
                                    } else {
                                        kept = null;
                                    }
                                    if (kept != null) {
                                        trimmed.add(kept);
                                    }
                                    lineIndex = nextIndex;
                                }
                                StringBuilder builder = new StringBuilder(capacity);
                                // Kept lines are joined with "\n" and no prefix or suffix.
                                JoinKt.appendJoined(trimmed, builder, "\n", "", "", "...", null);
                                // pendingUrl keeps the trimmed init script text itself, which is
                                // also inlined into the page below.
                                bridge.pendingUrl = builder.toString();
                                Log.i("PreviewPlayer", "player document accepted");
                                // The marker is replaced with the script, plus a trailing
                                // semicolon, inside a script tag.
                                String page = StringSearchKt.replace(html, "<!--WATCHSAY_NATIVE_INIT-->", "<script>" + bridge.pendingUrl + ";</script>");
                                // Unlike "external", the origin + "/" is passed as the history URL
                                // too.
                                webView.loadDataWithBaseURL(origin.concat("/"), page, "text/html", "UTF-8", origin.concat("/"));
                                result.success(null);
                                return;
                            }
                        }
                        result.error("INPUT", "Invalid player input", null);
                        return;
                    }
                case "rate":
                    break numeric;
                case "seek":
                    break numeric;
                case "clock":
                    // Needs no arguments; the page function is called only if it exists.
                    webView.evaluateJavascript("window.previewClock && window.previewClock()", null);
                    result.success(null);
                    return;
                case "pause":
                    break;
                case "openSource":
                    {
                        String id = (String) call.argument("id");
                        // Opens the video's watch URL in a new task; success(true) after
                        // launching, or success(false) if starting the activity throws, for
                        // example when nothing handles the intent.
                        if (id != null && InputPatterns.videoId.value.matcher(id).matches()) {
                            Object outcome;
                            try {
                                bridge.context.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://www.youtube.com/watch?v=".concat(id))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                outcome = Boolean.TRUE;
                            } catch (Throwable t) {
                                outcome = new Failure(t);
                            }
                            result.success(outcome instanceof Failure ? Boolean.FALSE : outcome);
                            return;
                        }
                        result.error("INPUT", "Invalid video identifier", null);
                        return;
                    }
                case "continuous":
                    break numeric;
                case "release":
                    break;
                default:
                    result.notImplemented();
                    return;
            }
            // "pause" and "release"
            if (method.equals("release")) {
                bridge.generation++;
                bridge.pendingFuture = null;
                bridge.pendingUrl = null;
            }
            webView.evaluateJavascript("window.previewPause && window.previewPause()", null);
            result.success(null);
            return;
        }
        // "rate", "seek", "continuous" and "sentenceContinue" take a single finite number
        Number number;
        if (arguments instanceof Number) {
            number = (Number) arguments;
        } else {
            number = null;
        }
        // Math.abs(x) <= Double.MAX_VALUE is false for NaN and both infinities, so only finite
        // numbers pass; a non-Number argument is rejected too.
        if (number != null && Math.abs(number.doubleValue()) <= Double.MAX_VALUE) {
            String function;
            // "rate" and "seek" call their own functions; "continuous" and "sentenceContinue" both
            // call previewContinuous.
            if (method.equals("rate")) {
                function = "previewRate";
            } else if (method.equals("seek")) {
                function = "previewSeek";
            } else {
                function = "previewContinuous";
            }
            // For example, "sentenceContinue" with 2 produces window.previewContinuous &&
            // window.previewContinuous(2,true).
            String suffix = method.equals("sentenceContinue") ? ",true" : "";
            webView.evaluateJavascript("window." + function + " && window." + function + "(" + number + suffix + ")", null);
            result.success(null);
            return;
        }
        result.error("INPUT", "Invalid player value", null);
    }
}
