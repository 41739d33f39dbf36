/*
 * Checks small window and service pieces under Robolectric. ServiceLocator gives a new
 * PlatformHolder on each call, all backed by the one FallbackBackend. ValueNode.rebind returns the
 * same node when the predicate passes, and otherwise acts according to the node's number.
 * AttachListener records the activity under its window token on the first attach only.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WindowPiecesTest {
    @Test
    public void holdersShareOneFallbackBackend() {
        PlatformHolder first = ServiceLocator.obtainHolder(RuntimeEnvironment.getApplication());
        PlatformHolder second = ServiceLocator.obtainHolder(RuntimeEnvironment.getApplication());
        assertNotSame(first, second);
        assertSame(FallbackBackend.instance, first.backend);
        assertSame(first.backend, second.backend);
        assertNull(FallbackBackend.instance.adapter);
        // A null context is refused with NullPointerException.
        assertThrows(NullPointerException.class, () -> ServiceLocator.obtainHolder(null));
    }

    @Test
    public void rebindKeepsOrRejectsByType() {
        ValueNode strict = new ValueNode("v", 1, Callbacks.DEFAULT);
        assertSame(strict, strict.rebind("m", v -> true));
        // With the predicate failing, node 1 throws, node 2 gives null and logs "<message> value:
        // v", and node 3 gives null with no log, as the single log line confirms.
        assertThrows(IllegalStateException.class, () -> strict.rebind("m", v -> false).getValue());
        assertNull(new ValueNode("v", 2, Callbacks.DEFAULT).rebind("too small", v -> false).getValue());
        assertNull(new ValueNode("v", 3, Callbacks.DEFAULT).rebind("quiet", v -> false).getValue());
        assertEquals("too small value: v", ShadowLog.getLogsForTag("ValueNode").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("ValueNode").size());
        assertThrows(NullPointerException.class, () -> new ValueNode("v", 0, Callbacks.DEFAULT));
    }

    @Test
    public void firstAttachRegistersWindowTokenOnce() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create().start().resume();
        Activity a = c.get();
        View v = new View(a);
        a.setContentView(v);
        ExtensionAdapter registry = new ExtensionAdapter(a);
        v.addOnAttachStateChangeListener(new AttachListener(registry, a));
        // No token exists before the window is shown; c.visible() attaches the view and creates
        // one.
        assertNull(a.getWindow().getAttributes().token);
        c.visible();
        shadowOf(getMainLooper()).idle();
        assertNotNull(a.getWindow().getAttributes().token);
        assertEquals(Map.of(a.getWindow().getAttributes().token, a), registry.activities);
        ViewGroup parent = (ViewGroup) v.getParent();
        parent.removeView(v);
        // After clearing, reattaching the view must not register again, which shows the listener
        // acts on the first attach only.
        registry.activities.clear();
        parent.addView(v);
        assertTrue(v.isAttachedToWindow());
        assertTrue(registry.activities.isEmpty());
    }
}
