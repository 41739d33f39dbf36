/*
 * Tests coroutine plumbing: closeFinally, version parsing, string search and join helpers, and
 * dispatchResume on intercepted continuations. Probe is the end of a chain and records its result,
 * its thread and a latch; Step is a one-step continuation that runs an optional body and passes
 * its resume value on; UNCONFINED never asks for dispatch. The dispatch tests check that the
 * default dispatcher resumes on another thread, that a resume started inside another resume is
 * queued on the event loop and runs after the outer one, and that a cancelled job turns a resume
 * into a cancellation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineUtilsTest {
    /** The end of a coroutine: records its result and thread. */
    static final class Probe implements Continuation {
        final ContextMap context;
        /**
         * Released by the first resumeWith, so a test on another thread can await completion with
         * a timeout.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because resumeWith may run on a dispatcher thread while the test thread reads.
         */
        volatile Object result;
        volatile Thread thread;

        Probe(ContextMap context) {
            this.context = context;
        }

        @Override
        public ContextMap getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
            // The thread is stored before countDown, so a test that gets past await sees it.
            thread = Thread.currentThread();
            done.countDown();
        }
    }

    /** A one-step suspend function: runs body, then returns the value it was resumed with. */
    static final class Step extends BaseContinuation {
        final Runnable body;

        Step(Continuation completion, Runnable body) {
            super(completion);
            this.body = body;
        }

        @Override
        public Object continueWith(Object result) {
            // The body runs before throwOnFailure, so it runs even when resumed with a failure; a
            // success value is returned unchanged as the step's result.
            if (body != null) {
                body.run();
            }
            CoroutineUtils.throwOnFailure(result);
            return result;
        }
    }

    /**
     * isDispatchNeeded returns false, so intercepted continuations under this dispatcher resume
     * inline on the caller's thread.
     */
    static final Dispatcher UNCONFINED = new Dispatcher() {
        @Override
        public boolean isDispatchNeeded() {
            return false;
        }

        @Override
        public void dispatch(ContextMap context, Runnable block) {
            block.run();
        }
    };

    @Test
    public void closeFinallyAttachesOrThrowsTheCloseError() throws Exception {
        IOException closeError = new IOException("close");
        Closeable failing = () -> {
            throw closeError;
        };
        Exception cause = new Exception("body");
        // With a non-null cause the close error is attached as suppressed and not thrown; with
        // null it propagates as is.
        CoroutineUtils.closeFinally(failing, cause);
        assertSame(closeError, cause.getSuppressed()[0]);
        try {
            CoroutineUtils.closeFinally(failing, null);
            fail();
        } catch (IOException e) {
            assertSame(closeError, e);
        }
    }

    @Test
    public void parseVersionNeedsThreeParts() {
        // "1.2.3-beta" yields 1, 2, 3 and description "beta"; two parts or a blank string give
        // null.
        ApiVersion version = CoroutineUtils.parseVersion("1.2.3-beta");
        assertEquals(Arrays.asList(1, 2, 3, "beta"), Arrays.asList(version.major, version.minor, version.patch, version.description));
        assertNull(CoroutineUtils.parseVersion("1.2"));
        assertNull(CoroutineUtils.parseVersion(" "));
    }

    @Test
    public void stringSearchAndJoin() {
        // An empty search string inserts the replacement at both ends and between each character:
        // "ab" becomes "-a-b-".
        assertEquals("-a-b-", StringSearchKt.replace("ab", "", "-"));
        assertEquals("x-y-z", StringSearchKt.replace("x.y.z", ".", "-"));
        // The boolean is ignoreCase: true finds "LL" at index 2 in "Hello", false gives -1.
        assertEquals(2, StringSearchKt.indexOf("Hello", "LL", 0, true));
        assertEquals(-1, StringSearchKt.indexOf("Hello", "LL", 0, false));
        // A non-breaking space and a tab both count as blank; any other character makes the string
        // non-blank.
        assertTrue(StringSearchKt.isBlank(" \u00a0\t"));
        assertEquals(false, StringSearchKt.isBlank(" a"));
        // A null element prints as "null", and a transform, when given, wraps each element before
        // joining with ", ".
        assertEquals("[1, x, null]", JoinKt.joinToString(Arrays.asList(1, 'x', null), "[", "]", null, 0));
        assertEquals("<1>, <2>", JoinKt.joinToString(Arrays.asList(1, 2), null, null, e -> "<" + e + ">", 6));
    }

    @Test
    public void dispatchResumeRunsOnTheDispatcher() throws Exception {
        Probe probe = new Probe(DispatcherHolder.DEFAULT);
        // The default dispatcher resumes the probe on another thread; the latch waits up to five
        // seconds for it.
        CoroutineUtils.dispatchResume(CoroutineUtils.intercepted(new Step(probe, null)), "v");
        assertTrue(probe.done.await(5, TimeUnit.SECONDS));
        assertEquals("v", probe.result);
        assertNotSame(Thread.currentThread(), probe.thread);
    }

    @Test
    public void dispatchResumeQueuesNestedResumesOnTheEventLoop() {
        List<String> order = new ArrayList<>();
        Probe inner = new Probe(UNCONFINED);
        Continuation innerTask = CoroutineUtils.intercepted(new Step(inner, () -> order.add("inner")));
        Probe outer = new Probe(UNCONFINED);
        // The outer body resumes the inner task from inside a running resume; the inner one is
        // queued on the event loop and runs only after the outer body finishes, so "outer" is
        // recorded first, both run on the test thread, and useCount is back to 0.
        Continuation outerTask = CoroutineUtils.intercepted(new Step(outer, () -> {
            CoroutineUtils.dispatchResume(innerTask, 2);
            order.add("outer");
        }));
        CoroutineUtils.dispatchResume(outerTask, 1);
        assertEquals(Arrays.asList("outer", "inner"), order);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(outer.result, inner.result));
        assertSame(Thread.currentThread(), inner.thread);
        assertEquals(0, EventLoopHolder.getEventLoop().useCount);
    }

    @Test
    public void dispatchResumeWithACancelledJobGivesACancellation() {
        // A job cancelled before the resume and added to the context turns the "v" resume into a
        // Failure holding a CancellationException, and the event loop is released again.
        FutureBase job = new FutureBase(true);
        job.cancel(null);
        Probe probe = new Probe(UNCONFINED.plus(job));
        CoroutineUtils.dispatchResume(CoroutineUtils.intercepted(new Step(probe, null)), "v");
        assertTrue(((Failure) probe.result).exception instanceof CancellationException);
        assertEquals(0, EventLoopHolder.getEventLoop().useCount);
    }
}
