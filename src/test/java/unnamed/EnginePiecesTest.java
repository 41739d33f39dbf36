/*
 * Tests pieces of a Flutter engine host under Robolectric: the restoration method channel reached
 * through a Messenger, clipboard format lookup, a content sensitivity controller, the
 * accessibility bridge's reaction when touch exploration goes off, a key event task, hover routing
 * in a web view, an attach listener that runs a callback after drawing, plugin registration during
 * engine construction, and image size and rotation read from a media track. Reply counts every
 * answer to a method call, and Bridge logs its overridden callbacks into one string so their order
 * can be checked.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.AccessibilityBridge;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EnginePiecesTest {
    /**
     * Application context and accessibility manager shared by every test in the class.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    final AccessibilityManager am = ctx.getSystemService(AccessibilityManager.class);

    /**
     * count tells a held call (0) from an answered one; value holds the success payload, the error
     * code or "none".
     */
    static class Reply implements MethodResult {
        int count;
        Object value;
        public void success(Object r) { count++; value = r; }
        public void error(String c, String m, Object d) { count++; value = c; }
        public void notImplemented() { count++; value = "none"; }
    }

    static class Bridge extends AccessibilityBridge {
        String calls = "";
        Bridge(AccessibilityManager m) { super(m); }
        /**
         * The overridden one-letter methods append their arguments to calls, so the test can
         * assert their order as one string.
         */
        public void l(int f, boolean on) { calls += "l" + f + on; }
        public void h(int id, int type) { calls += " h" + id + ":" + type; }
        /**
         * Returning true lets the hover test see that the bridge consumed the event.
         */
        public boolean onAccessibilityHoverEvent(MotionEvent e, boolean b) { return true; }
    }

    /**
     * Message of the newest log entry across all tags.
     */
    static String lastLog() {
        var logs = ShadowLog.getLogs();
        return logs.get(logs.size() - 1).msg;
    }

    Reply send(Messenger m, String method, Object args) {
        Reply r = new Reply();
        // Every call goes to the "flutter/restoration" channel.
        m.send("flutter/restoration", new MethodCall(method, args), r);
        return r;
    }

    @Test
    public void restorationChannel() {
        PluginEngine engine = new PluginEngine(ctx);
        byte[] data = {1, 2};
        // put is answered once with success and null; get then returns enabled true and the same
        // byte array; an unknown method is answered with notImplemented.
        Reply put = send(engine.messenger, "put", data);
        assertTrue(put.count == 1 && put.value == null);
        assertEquals(Map.of("enabled", true, "data", data), send(engine.messenger, "get", null).value);
        assertTrue(engine.restorationState.pending);
        assertEquals("none", send(engine.messenger, "x", null).value);
        // while restoration data is awaited, "get" is held
        Messenger m = new Messenger();
        // A RestorationState built with true on a fresh Messenger leaves get unanswered and keeps
        // its result in pendingResult.
        RestorationState held = new RestorationState(m, true);
        Reply get = send(m, "get", null);
        assertTrue(get.count == 0 && held.pendingResult == get);
    }

    @Test
    public void clipboardFormat() {
        assertSame(ClipboardFormat.PLAIN_TEXT, ClipboardFormat.fromMimeType("text/plain"));
        // An unknown MIME type gives null and logs the rejected type.
        assertNull(ClipboardFormat.fromMimeType("text/html"));
        assertEquals("No such ClipboardContentFormat: text/html", lastLog());
    }

    @Test
    public void contentSensitivity() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View view = new View(activity);
        view.setId(42);
        activity.setContentView(view);
        // The controller finds its view by id 42 within the activity's views.
        ContentSensitivityController c = new ContentSensitivityController(42, activity, new SensitiveContentChannel());
        assertEquals(View.CONTENT_SENSITIVITY_AUTO, c.getContentSensitivity());
        c.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, view.getContentSensitivity());
        // a missing view: set changes nothing, get reports AUTO, both log
        c = new ContentSensitivityController(99, activity, new SensitiveContentChannel());
        c.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertEquals(View.CONTENT_SENSITIVITY_AUTO, c.getContentSensitivity());
        assertEquals("FlutterView with ID 99not found", lastLog());
        // Two ErrorLog entries appear, one from the set and one from the get.
        assertEquals(2, ShadowLog.getLogsForTag("ErrorLog").size());
    }

    @Test
    public void touchExplorationOff() {
        Bridge bridge = new Bridge(am);
        RenderView view = new RenderView(ctx, new PluginEngine(ctx));
        // The bridge fields are set by hand; touch exploration switched on leaves the view
        // drawing.
        bridge.s = new AccessibilityChangeListener(view);
        bridge.t = true;
        bridge.p_2 = new SemanticsNode(7);
        ShadowAccessibilityManager shadow = shadowOf(am);
        shadow.setTouchExplorationEnabled(true);
        assertFalse(view.willNotDraw());
        shadow.setTouchExplorationEnabled(false);
        // Switching it off calls l with 1 and false, then h with node id 7 and 256, clears t and
        // p_2, and sets the view to not draw.
        assertEquals("l1false h7:256", bridge.calls);
        assertTrue(!bridge.t && bridge.p_2 == null && view.willNotDraw());
        // With software rendering on, switching touch exploration off leaves the view drawing.
        view.engine.renderer.flutterJni.softwareRendering = true;
        shadow.setTouchExplorationEnabled(false);
        assertFalse(view.willNotDraw());
    }

    @Test
    public void keyEventTaskReportsKeyUp() {
        String[] got = new String[1];
        // The receiver writes its four arguments into one string so each case can be compared as
        // text.
        KeyEventReceiver receiver = (down, logical, physical, time) -> got[0] = down + " " + logical + " " + physical + " " + time;
        for (int kind = 0; kind < 2; kind++) {
            got[0] = null;
            // Both kind values give the same report: up is false, 0x61 and 0x70004 print as 97 and
            // 458756, and the time is the event time 123, not the down time 100.
            new KeyEventTask(receiver, new KeyEventState(0x61), 0x70004, new KeyEvent(100, 123, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0), kind).run();
            assertEquals("false 97 458756 123", got[0]);
        }
    }

    @Test
    public void hoverGoesToBridgeFirst() {
        HoverAwareWebView view = new HoverAwareWebView(ctx, 10, 10, 1);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0);
        // Without a hover helper the event is not consumed; with a delegate over Bridge, whose
        // hover handler returns true, it is.
        assertFalse(view.onHoverEvent(hover));
        view.hoverHelper = new AccessibilityHoverDelegate(new Bridge(am));
        assertTrue(view.onHoverEvent(hover));
    }

    @Test
    public void resizeRunsAfterFirstDraw() {
        WebView web = new WebView(ctx);
        int[] runs = {0};
        // Over four draws, with the view detached and attached again before the third, the
        // callback runs once in total.
        web.addOnAttachStateChangeListener(new AttachListener(web, new io.flutter.plugin.platform.a() {
            public void run() { runs[0]++; }
        }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(web);
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                activity.setContentView(new View(ctx));
                activity.setContentView(web);
            }
            web.getViewTreeObserver().dispatchOnDraw();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, runs[0]);
    }

    /**
     * Records the engine it is given and throws when that engine has no context.
     */
    @Implements(GeneratedPluginRegistrant.class)
    public static class ShadowRegistrant {
        static PluginEngine seen;

        @Implementation
        protected static void registerWith(PluginEngine engine) {
            seen = engine;
            if (engine.context == null) throw new IllegalStateException();
        }
    }

    @Test
    @Config(shadows = ShadowRegistrant.class, instrumentedPackages = "io.flutter.plugins")
    public void engineRegistersPlugins() {
        PluginEngine engine = new PluginEngine(ctx);
        assertSame(engine, ShadowRegistrant.seen);
        // The registrant's exception is logged instead of thrown from the constructor; after both
        // constructions the tag holds two entries.
        new PluginEngine(null); // the registrant fails: only logged
        assertEquals(2, ShadowLog.getLogsForTag("GeneratedPluginsRegister").size());
    }

    /**
     * Raw size is 4000x3000; the returned text shows the width, height and rotation
     * readImageMetadata leaves behind.
     */
    static String read(MediaExtractor extractor) {
        ImageMetadata m = new ImageMetadata();
        m.rawWidth = 4000;
        m.rawHeight = 3000;
        CoroutineUtils.readImageMetadata(m, extractor);
        return m.width + "x" + m.height + "@" + m.rotation;
    }

    /**
     * Registers a HEIC track with the given rotation under a data source unique to that rotation,
     * so repeated calls don't collide.
     */
    static String heif(int rotation) throws Exception {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "image/heic");
        format.setInteger("rotation-degrees", rotation);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("heic://" + rotation), format, new byte[0]);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource("heic://" + rotation);
        return read(extractor);
    }

    @Test
    public void imageMetadataFromImageTrack() throws Exception {
        // Rotation 90 swaps the sides to 3000x4000, rotation 0 keeps 4000x3000, and an extractor
        // with no source leaves 0x0@0 and logs one entry.
        assertEquals("3000x4000@90", heif(90));
        assertEquals("4000x3000@0", heif(0));
        assertEquals("0x0@0", read(new MediaExtractor())); // no source: unchanged, logged
        assertEquals(1, ShadowLog.getLogsForTag("MediaMetadataReader").size());
    }
}
