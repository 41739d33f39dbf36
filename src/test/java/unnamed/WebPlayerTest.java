/*
 * Exercises the preview player view through the path Flutter uses: each test starts a simulated
 * Dart side, has the engine's platform-view registry build a WebMessageBridge for view id 7, and
 * sends method calls on that view's channel. The text helper flattens every reply into one
 * comparable string. The page helper imitates the page script posting to the injected JavaScript
 * interface and then drains the main looper. Assertions read what the shadow WebView recorded,
 * such as the last evaluated script or loaded data, and settle waits out LoadTracker's shared
 * executor before idling the looper again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ConsoleMessage.MessageLevel;

import com.solrenor.flutterpreview.DartSide;
import com.solrenor.flutterpreview.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The player view as Flutter runs it: made by the registered factory, called on its own channel. */
@RunWith(RobolectricTestRunner.class)
public class WebPlayerTest {
    /**
     * The channel name is the view type plus "/7" because createView asks for view id 7, so the
     * two must change together.
     */
    static final String CHANNEL = MainActivity.PLAYER_VIEW_TYPE + "/7";
    /**
     * A minimal page holding the marker comment that load replaces with the inline init script, as
     * the load test's startsWith and endsWith checks show.
     */
    static final String PAGE = "<html><body><!--WATCHSAY_NATIVE_INIT--></body></html>";
    /**
     * Letters, digits, underscore and hyphen pass the id checks; "bad id", which has a space, is
     * the rejected case used throughout.
     */
    static final String ID = "AbC_12-xyz0";
    /**
     * The view evaluates this script both for pause and on release, so several tests compare
     * against it.
     */
    static final String PAUSE = "window.previewPause && window.previewPause()";
    DartSide dart;
    WebMessageBridge bridge;
    ShadowWebView web;

    @Before
    public void createView() {
        dart = DartSide.start();
        // The factory result is cast straight to WebMessageBridge, so a factory returning any
        // other view would fail every test here with ClassCastException.
        bridge = (WebMessageBridge) dart.activity.engine.platformViews.create(MainActivity.PLAYER_VIEW_TYPE, dart.activity, 7);
        web = shadowOf(bridge.webView);
    }

    String call(String method, Object arguments) {
        return text(dart.call(CHANNEL, method, arguments));
    }

    /**
     * The count is part of the success string, so a reply answered twice would not match the
     * expected "1 success ..." text.
     */
    static String text(DartSide.Reply r) {
        return r.notImplemented ? "notImplemented" : r.errorCode != null ? "error " + r.errorCode + ": " + r.errorMessage
                : r.count + " success " + r.value;
    }

    /** Posts a message through the bridge object the page sees. */
    void page(String message) {
        ((JavascriptBridge) web.getJavascriptInterface("WatchSayBridge")).postMessage(message);
        // Idling the main looper runs anything the bridge posted back to the main thread, so
        // assertions after page see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewIsCreatedWithItsChannelAndDisposed() {
        // JavaScript must be on for the player page, while file and content access are expected to
        // be off.
        assertTrue(bridge.webView.getSettings().getJavaScriptEnabled());
        assertFalse(bridge.webView.getSettings().getAllowFileAccess());
        assertFalse(bridge.webView.getSettings().getAllowContentAccess());
        // The handler is fetched before dispose so it can still be called afterwards, imitating a
        // call already in flight.
        CallHandler handler = dart.activity.engine.messenger.handlers.get(CHANNEL);
        assertTrue(handler instanceof PlayerMessageHandler);
        bridge.dispose();
        assertNull(web.getJavascriptInterface("WatchSayBridge"));
        assertTrue(web.wasDestroyCalled());
        // After dispose the channel has no handler, so the messenger answers notImplemented.
        assertEquals("notImplemented", call("pause", null));
        // A call already on its way to the handler answers null and does nothing.
        DartSide.Reply late = new DartSide.Reply();
        handler.handle(new MethodCall("nope", null), late);
        assertEquals("1 success null", text(late));
        assertNull(web.getLastEvaluatedJavascript());
    }

    @Test
    public void loadInlinesTheInitScriptAtTheBridgeOrigin() {
        String origin = "https://" + dart.activity.getPackageName();
        // The generation advances once per load and once per release; recording it here checks
        // both steps.
        int generation = bridge.generation;
        assertEquals("1 success null", call("load", Map.of("html", PAGE, "id", ID, "position", 1500)));
        ShadowWebView.LoadDataWithBaseURL load = web.getLastLoadDataWithBaseURL();
        assertEquals(origin + "/", load.baseUrl);
        assertEquals(origin + "/", load.historyUrl);
        // The marker is replaced by a script calling previewInit with the id, the origin with its
        // slashes escaped, true, and the position 1500.
        assertTrue(load.data, load.data.startsWith("<html><body><script>(() => {\n  if (typeof window.previewInit"));
        assertTrue(load.data, load.data.endsWith("  window.previewInit(\"" + ID + "\", \"https:\\/\\/"
                + dart.activity.getPackageName() + "\", true, 1500);\n  return 'started';\n})();</script></body></html>"));
        assertEquals(generation + 1, bridge.generation);
        // While a load is in progress the bridge holds a pending future; release clears it and the
        // pending URL, pauses the page and bumps the generation again.
        assertNotNull(bridge.pendingFuture);
        assertEquals("1 success null", call("release", null));
        assertEquals(PAUSE, web.getLastEvaluatedJavascript());
        assertEquals(generation + 2, bridge.generation);
        assertNull(bridge.pendingFuture);
        assertNull(bridge.pendingUrl);
        // Both bad inputs give the same INPUT error: a page without the marker, and an id
        // containing a space.
        assertEquals("error INPUT: Invalid player input", call("load", Map.of("html", "<p></p>", "id", ID)));
        assertEquals("error INPUT: Invalid player input", call("load", Map.of("html", PAGE, "id", "bad id")));
    }

    @Test
    public void pageCallsRunWithGoodInputAndRejectBadInput() {
        // Each row is method, good argument, script it must evaluate, bad argument, expected error
        // text; a null error text skips the rejection check, as for clock and pause, which take no
        // argument.
        Object[][] rows = {
            {"boundaries", List.of(1, 250, 604800000), "window.previewBoundaries && window.previewBoundaries([1,250,604800000])",
                List.of(0), "Invalid subtitle boundaries"},
            {"replay", Map.of("start", 1000, "end", 2000, "sentenceStart", true), "window.previewReplay(1000,2000,true)",
                Map.of("start", 0, "end", 0), "Invalid replay interval"},
            {"rate", 1.25, "window.previewRate && window.previewRate(1.25)", Double.NaN, "Invalid player value"},
            {"seek", 3000, "window.previewSeek && window.previewSeek(3000)", "x", "Invalid player value"},
            {"continuous", 2.5, "window.previewContinuous && window.previewContinuous(2.5)", Double.POSITIVE_INFINITY,
                "Invalid player value"},
            {"sentenceContinue", 2.5, "window.previewContinuous && window.previewContinuous(2.5,true)", null,
                "Invalid player value"},
            {"clock", null, "window.previewClock && window.previewClock()", null, null},
            {"pause", null, PAUSE, null, null},
        };
        // The expected scripts show that sentenceContinue reuses previewContinuous with a trailing
        // true, and that replay is the only call made without a window existence guard.
        for (Object[] row : rows) {
            String method = (String) row[0];
            assertEquals(method, "1 success null", call(method, row[1]));
            assertEquals(row[2], web.getLastEvaluatedJavascript());
            if (row[4] != null) {
                assertEquals("error INPUT: " + row[4], call(method, row[3]));
            }
        }
        // An unknown method answers notImplemented rather than an error.
        assertEquals("notImplemented", call("nope", null));
    }

    @Test
    public void externalPageAndSourceLink() {
        // Unlike load, external puts the given html in as is, with no history URL.
        assertEquals("1 success null", call("external", Map.of("html", "<p>hi</p>")));
        assertEquals("<p>hi</p>", web.getLastLoadDataWithBaseURL().data);
        assertNull(web.getLastLoadDataWithBaseURL().historyUrl);
        // The page is 16385 characters, or 32770 bytes in UTF-8, and is refused.
        assertEquals("error INPUT: Invalid media page", call("external", Map.of("html", "\u00e9".repeat(16385))));
        // openSource answers true once an activity was started for the watch URL built from the
        // id.
        assertEquals("1 success true", call("openSource", Map.of("id", ID)));
        Intent intent = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=" + ID, intent.getDataString());
        assertEquals("error INPUT: Invalid video identifier", call("openSource", Map.of("id", "bad id")));
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, and openSource then answers false instead of failing.
        shadowOf(dart.activity.getApplication()).checkActivities(true);
        assertEquals("1 success false", call("openSource", Map.of("id", ID)));
    }

    /**
     * Waits for an empty task on LoadTracker's executor, then idles the main looper so any result
     * posted there is handled.
     */
    void settle() throws Exception {
        LoadTracker.shared.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageMessagesGetTheNativeApiOrReachDart() throws Exception {
        // The gate holds the fake API's reply until release has run, so the first response arrives
        // for a load that is already stale.
        CountDownLatch gate = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The body is a key line containing a quote, then the request query; the expected
            // script shows both handed to previewInstallApi with the quote escaped.
            byte[] body = ("k\"1\n" + exchange.getRequestURI().getQuery() + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The API base is read from this system property, which is cleared in finally so later
        // tests see the default.
        System.setProperty("player.api.base", base + "/api");
        try {
            Map<String, Object> load = Map.of("html", PAGE, "id", ID);
            call("load", load);
            page("nativeApi");
            call("release", null);
            gate.countDown();
            settle();
            // Release bumped the generation, so the late reply must not replace the pause script.
            assertEquals("reply for an older load is dropped", PAUSE, web.getLastEvaluatedJavascript());
            call("load", load);
            page("nativeApi");
            settle();
            // The query the server echoed back was origin= plus the escaped bridge origin.
            assertEquals("window.previewInstallApi(\"k\\\"1\", \"origin=https:\\/\\/" + dart.activity.getPackageName() + "\")",
                    web.getLastEvaluatedJavascript());
            // HttpServer answers 404 for a path with no context, and the page is then told through
            // previewNativeApiFailed(-1).
            System.setProperty("player.api.base", base + "/missing");
            call("load", load);
            page("nativeApi");
            settle();
            assertEquals("window.previewNativeApiFailed(-1)", web.getLastEvaluatedJavascript());
            List<MethodCall> toDart = new ArrayList<>();
            // From here, page messages other than nativeApi are forwarded to Dart as a "message"
            // call with the raw text as argument.
            dart.activity.engine.messenger.setDartHandler(CHANNEL, (c, r) -> toDart.add(c));
            page("{\"event\":\"ended\"}");
            assertEquals("message", toDart.get(0).method);
            assertEquals("{\"event\":\"ended\"}", toDart.get(0).arguments);
            // Reflection handlers answer the boundary calls: getData gives "paused", any other
            // method an empty port array, and the reply handler runs the callable it receives.
            InvocationHandler message = (p, m, a) -> m.getName().equals("getData") ? "paused" : new InvocationHandler[0];
            InvocationHandler reply = (p, m, a) -> ((Callable<?>) a[0]).call();
            // Messages arriving through the WebMessageListenerAdapter path must reach Dart the
            // same way as those from the JavaScript interface, as the second recorded call shows.
            BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageListenerBoundaryInterface.class,
                    new WebMessageListenerAdapter(new HandlerHolder(0, new BridgeMessageHandler(bridge))))
                    .onPostMessage(bridge.webView, message, Uri.parse("https://x"), true, reply);
            assertEquals("paused", toDart.get(1).arguments);
        } finally {
            System.clearProperty("player.api.base");
            server.stop(0);
        }
    }

    @Test
    public void consoleErrorsFromTheBridgeOriginAreLogged() {
        // All three calls return true, but only an error from the bridge origin is logged under
        // PreviewPlayer at warning level.
        ConsoleLogClient client = (ConsoleLogClient) WebViewHelper.getWebChromeClient(bridge.webView);
        String origin = "https://" + dart.activity.getPackageName() + "/";
        String text = "m".repeat(500);
        assertTrue(client.onConsoleMessage(new ConsoleMessage(text, origin, 5, MessageLevel.ERROR)));
        assertTrue(client.onConsoleMessage(new ConsoleMessage("x", "https://www.youtube.com/a.js", 6, MessageLevel.ERROR)));
        assertTrue(client.onConsoleMessage(new ConsoleMessage("y", origin, 7, MessageLevel.WARNING)));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PreviewPlayer")) {
            if (item.type == Log.WARN) logged.add(item.msg);
        }
        // The logged line is the 500-character message cut to its first 160 characters, with the
        // line number in front.
        assertEquals(List.of("script line 5: " + text.substring(0, 160)), logged);
    }

    @Test
    public void featureCountsOnlyWhenTheWebViewReportsIt() {
        // Robolectric's WebView reports no feature support, so the listener path is off by
        // default.
        assertFalse(bridge.webMessageListenerSupported);
        assertFalse(WebViewFeatures.isSupported("DOCUMENT_START_SCRIPT"));
        // An entry with extra fields, like ":1:dev", counts on a userdebug build but not on a user
        // build, while a bare name counts on user builds too.
        DevAllowlist.ENTRIES.add("DOCUMENT_START_SCRIPT:1:dev");
        DevAllowlist.ENTRIES.add("WEB_MESSAGE_LISTENER");
        try {
            ShadowBuild.setType("user");
            assertFalse(WebViewFeatures.isSupported("DOCUMENT_START_SCRIPT"));
            assertTrue(WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER"));
            ShadowBuild.setType("userdebug");
            assertTrue(WebViewFeatures.isSupported("DOCUMENT_START_SCRIPT"));
        } finally {
            // The allowlist is static and shared with later tests, so both entries are removed
            // again.
            DevAllowlist.ENTRIES.remove("DOCUMENT_START_SCRIPT:1:dev");
            DevAllowlist.ENTRIES.remove("WEB_MESSAGE_LISTENER");
        }
    }
}
