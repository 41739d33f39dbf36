/*
 * Tests Android compatibility helpers under Robolectric: wrapping WindowInsets and comparing the
 * wrappers, switching light status and navigation bar appearance on a window, forwarding
 * rounded-corner and transaction calls through ApiHelper, and AssetStore's handling of an asset
 * that fails to open. AssetStore is given a list-backed executor, so the test decides when posted
 * results run.
 */
package unnamed;

import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Insets;
import android.os.ParcelFileDescriptor;
import android.view.*;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CompatPiecesTest {
    /**
     * Only the top system-window inset varies, so the equality checks below differ in exactly one
     * value.
     */
    static WindowInsets insets(int top) {
        return new WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, top, 3, 4)).build();
    }

    @Test
    public void wrapPicksImplAndComparesInsets() {
        WindowInsetsCompat w = WindowInsetsCompat.wrap(insets(2));
        // For these insets, wrap is expected to choose InsetsImpl30 as its implementation.
        assertEquals(InsetsImpl30.class, w.impl.getClass());
        // Two wrappers over equal insets are equal and share a hash code; a different top inset
        // makes them unequal; null input throws NullPointerException.
        assertEquals(w, WindowInsetsCompat.wrap(insets(2)));
        assertEquals(w.hashCode(), WindowInsetsCompat.wrap(insets(2)).hashCode());
        assertNotEquals(w, WindowInsetsCompat.wrap(insets(5)));
        assertThrows(NullPointerException.class, () -> WindowInsetsCompat.wrap(null));
    }

    @Test
    public void barControllersSetAndClearFlags() {
        Window w = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        // The translucent flags are set first so the test can see the controller clear them and
        // leave FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS as the only masked flag.
        w.addFlags(FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION);
        FullscreenWindow bars = new FullscreenWindow(w);
        bars.setAppearanceLightStatusBars(true);
        bars.setAppearanceLightNavigationBars(true);
        int mask = FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION | FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        assertEquals(8208, w.getDecorView().getSystemUiVisibility());
        assertEquals(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, w.getAttributes().flags & mask);
        bars.setAppearanceLightStatusBars(false);
        bars.setAppearanceLightNavigationBars(false);
        // Turning both appearances off brings the visibility bits back to 0, while the window
        // flags keep the state from the first step.
        assertEquals(0, w.getDecorView().getSystemUiVisibility());
        assertEquals(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, w.getAttributes().flags & mask);
    }

    @Test
    public void apiHelperForwards() {
        WindowInsets.Builder b = new WindowInsets.Builder();
        // Corners are set for positions 0, 1 and 2 with radius p + 1, so top-left, top-right and
        // bottom-right read 1, 2 and 3; position 3 is never set, so bottom-left is null.
        for (int p = 0; p < 3; p++) b.setRoundedCorner(p, new RoundedCorner(p, p + 1, 9, 9));
        WindowInsets i = b.build();
        assertEquals(1, ApiHelper.getTopLeftCorner(i).getRadius());
        assertEquals(2, ApiHelper.getTopRightCorner(i).getRadius());
        assertEquals(3, ApiHelper.getBottomRightCorner(i).getRadius());
        assertNull(ApiHelper.getBottomLeftCorner(i));
        List<Object> seen = new ArrayList<>();
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        // applyTransactionOnDraw hands the same transaction instance to the surface exactly once.
        ApiHelper.applyTransactionOnDraw(new AttachedSurfaceControl() {
            public SurfaceControl.Transaction buildReparentTransaction(SurfaceControl c) { return null; }
            public boolean applyTransactionOnDraw(SurfaceControl.Transaction x) { return seen.add(x); }
        }, t);
        assertEquals(List.of(t), seen);
    }

    /**
     * For SDK 34 and above, any asset whose name ends in ".gz" fails with FileNotFoundException;
     * every other name goes to the default shadow.
     */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class CompressedAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static ParcelFileDescriptor nativeOpenAssetFd(long ptr, String name, long[] out) throws java.io.IOException {
            if (name.endsWith(".gz")) throw new FileNotFoundException(name + " is probably compressed");
            return ShadowArscAssetManager14.nativeOpenAssetFd(ptr, name, out);
        }
    }

    @Test
    @Config(shadows = CompressedAssets.class)
    public void assetStoreLogsCompressedAssetAndPostedResult() throws Exception {
        AssetManager am = RuntimeEnvironment.getApplication().getAssets();
        List<Runnable> queue = new ArrayList<>();
        // queue::add is the executor, so posted runnables collect in the list until the test runs
        // them.
        AssetStore store = new AssetStore(am, queue::add, StatusListener.LOG, "base.apk", null);
        assertNull(store.desiredVersion);
        // Opening the plain path returns null without a log entry; the ".gz" path hits the
        // shadow's exception, which openAsset turns into null plus one ProfileInstaller log entry.
        assertNull(store.openAsset(am, "dexopt/baseline.prof"));
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        assertNull(store.openAsset(am, "dexopt/baseline.prof.gz"));
        // post only queues: the log count stays at 1 until the queued runnable runs and adds
        // "Result 1: done".
        store.post(1, "done");
        assertEquals(1, ShadowLog.getLogsForTag("ProfileInstaller").size());
        queue.get(0).run();
        assertEquals("Result 1: done", ShadowLog.getLogsForTag("ProfileInstaller").get(1).msg);
    }
}
