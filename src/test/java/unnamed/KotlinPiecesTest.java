/*
 * Tests Kotlin runtime pieces: the main dispatcher posting resumes to the main looper, equality,
 * hashing and text of function references, a list that grows to the index written, and
 * newCoroutineContext filling in a default interceptor. The last test also checks that intercepted
 * wraps a continuation in a DispatchedTask once and gives back the same task on later calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CoroutineUtilsTest.Probe;
import unnamed.CoroutineUtilsTest.Step;

@RunWith(RobolectricTestRunner.class)
public class KotlinPiecesTest {
    /**
     * Arity 1, owner String.class, signature "(I)V" and flags 0 are fixed, so only the receiver
     * and name vary between references.
     */
    static final class Ref extends FunctionReferenceBase {
        Ref(Object receiver, String name) {
            super(1, receiver, String.class, name, "(I)V", 0);
        }
    }

    @Test
    public void mainDispatcherRunsOnTheMainLooper() {
        Probe probe = new Probe(MainDispatcherLoader.mainDispatcher);
        CoroutineUtils.dispatchResume(CoroutineUtils.intercepted(new Step(probe, null)), "v");
        // The result is still null until the main looper idles, showing the resume was posted; it
        // then runs on the main looper's thread.
        assertNull(probe.result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v", probe.result);
        assertSame(Looper.getMainLooper().getThread(), probe.thread);
    }

    @Test
    public void referencesCompareByOwnerNameSignatureAndReceiver() {
        Ref ref = new Ref(CallableReference.NO_RECEIVER, "length");
        // References with the same receiver and name are equal with equal hashes; a bound receiver
        // or another name makes them unequal.
        assertEquals(ref, new Ref(CallableReference.NO_RECEIVER, "length"));
        assertEquals(ref.hashCode(), new Ref(CallableReference.NO_RECEIVER, "length").hashCode());
        assertNotEquals(ref, new Ref("bound", "length"));
        assertNotEquals(ref, new Ref(CallableReference.NO_RECEIVER, "trim"));
        // Without reflection, toString gives "function" plus the name, and the name "<init>" is
        // shown as "constructor".
        assertEquals("function length (Kotlin reflection is not available)", ref.toString());
        assertEquals("constructor (Kotlin reflection is not available)", new Ref(CallableReference.NO_RECEIVER, "<init>").toString());
    }

    @Test
    public void growableListGrowsToTheIndexSet() {
        GrowableList list = new GrowableList(1);
        ArrayEntry entry = new ArrayEntry();
        // Writing index 5 into a list of capacity 1 grows it to hold that index; a read far past
        // the end gives null rather than throwing.
        list.setAt(5, entry);
        assertSame(entry, list.getAt(5));
        assertNull(list.getAt(99));
        assertTrue(list.capacity() >= 6);
    }

    @Test
    public void contextsGetTheDefaultDispatcherAndInterceptOnce() {
        FutureBase job = new FutureBase(true);
        ContextMap context = CoroutineUtils.newCoroutineContext(new ContextScope(job), EmptyContext.INSTANCE);
        // A scope context with no interceptor gets DispatcherHolder.DEFAULT added while keeping
        // the job; an interceptor that is passed in is kept instead.
        assertSame(DispatcherHolder.DEFAULT, context.get(ContextKeys.INTERCEPTOR));
        assertSame(job, context.get(ContextKeys.JOB));
        ContextMap main = CoroutineUtils.newCoroutineContext(new ContextScope(job), CoroutineUtilsTest.UNCONFINED);
        assertSame(CoroutineUtilsTest.UNCONFINED, main.get(ContextKeys.INTERCEPTOR));
        Step step = new Step(new Probe(context), null);
        Continuation task = CoroutineUtils.intercepted(step);
        assertTrue(task instanceof DispatchedTask);
        // A second call for the same step returns the cached task; a continuation whose context
        // has no interceptor comes back unchanged.
        assertSame(task, CoroutineUtils.intercepted(step));
        Probe plain = new Probe(EmptyContext.INSTANCE);
        assertSame(plain, CoroutineUtils.intercepted(plain));
    }
}
