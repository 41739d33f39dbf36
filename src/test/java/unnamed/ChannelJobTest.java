/*
 * Tests a buffered channel and its receiver iterator, driven through Probe continuations. hasNext
 * either answers Boolean.TRUE or FALSE at once, or returns the suspended marker and later resumes
 * the probe when a send or a close arrives. After a true answer the element is held in the
 * receiver's result field. Other tests cover how a close cause reaches receivers, how a waiter
 * whose context holds a job registers a handler in that job's state and removes it, and how
 * runSuspending runs its block on close.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CoroutineUtilsTest.Probe;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobTest {
    /**
     * Marker that hasNext and runSuspending return when they suspend; the tests compare it by
     * identity.
     */
    static final Object SUSPENDED = Results.COROUTINE_SUSPENDED;

    @Test
    public void hasNextTakesWaitsAndEnds() {
        BufferedChannel channel = new BufferedChannel();
        ChannelReceiver it = new ChannelReceiver(channel);
        channel.trySend("a");
        assertSame(Boolean.TRUE, it.hasNext(new Probe(EmptyContext.INSTANCE)));
        assertEquals("a", it.result);
        Probe waiting = new Probe(EmptyContext.INSTANCE);
        // The buffer is empty, so the call suspends; the next send resumes this waiter directly
        // with TRUE and places "b" in result.
        assertSame(SUSPENDED, it.hasNext(waiting));
        channel.trySend("b");
        assertSame(Boolean.TRUE, waiting.result);
        assertEquals("b", it.result);
        channel.trySend("c");
        // Closing after "c" is buffered still lets hasNext deliver "c" first; only the following
        // call answers FALSE, and sends after close return false.
        channel.close(null);
        assertSame(Boolean.TRUE, it.hasNext(new Probe(EmptyContext.INSTANCE)));
        assertEquals("c", it.result);
        assertSame(Boolean.FALSE, it.hasNext(new Probe(EmptyContext.INSTANCE)));
        assertEquals(false, channel.trySend("d"));
    }

    @Test
    public void closeCauseReachesWaitingAndLaterReceivers() {
        BufferedChannel channel = new BufferedChannel();
        ChannelReceiver it = new ChannelReceiver(channel);
        Probe waiting = new Probe(EmptyContext.INSTANCE);
        assertSame(SUSPENDED, it.hasNext(waiting));
        IOException cause = new IOException("gone");
        channel.close(cause);
        // A waiter suspended before close is resumed with a Failure that wraps the very cause
        // object, and a later hasNext throws that same instance instead of answering FALSE.
        assertSame(cause, ((Failure) waiting.result).exception);
        try {
            it.hasNext(new Probe(EmptyContext.INSTANCE));
            fail();
        } catch (Exception e) {
            assertSame(cause, e);
        }
    }

    @Test
    public void waiterHandlersComeAndGoWithTheJob() {
        SettledFutureState job = new SettledFutureState();
        assertTrue(job.isActive() && !job.handlesException());
        BufferedChannel channel = new BufferedChannel();
        ChannelReceiver first = new ChannelReceiver(channel);
        assertSame(SUSPENDED, first.hasNext(new Probe(job)));
        // Suspending with a job in the context installs a single ChildContinuation as the job's
        // state; waking that waiter puts EMPTY_ACTIVE back.
        assertTrue(job.getState() instanceof ChildContinuation);
        channel.trySend("x");
        assertSame(Support.EMPTY_ACTIVE, job.getState());

        assertSame(SUSPENDED, first.hasNext(new Probe(job)));
        Probe second = new Probe(job);
        assertSame(SUSPENDED, new ChannelReceiver(channel).hasNext(second));
        // With two waiters the state becomes a ChildList; once "y" wakes the first waiter, the
        // first node's next link is a RemovedNode marker.
        ChildList list = (ChildList) job.getState();
        channel.trySend("y");
        assertEquals("y", first.result);
        assertTrue(((ListNode) list.getNext()).getNext() instanceof RemovedNode);
        // Cancelling the job resumes the remaining waiter with a Failure holding a
        // CancellationException.
        job.cancel(null);
        assertTrue(((Failure) second.result).exception instanceof CancellationException);
        // the cancelled waiter's cell is skipped: the element is buffered for the next receiver
        channel.trySend("z");
        assertSame(Boolean.TRUE, first.hasNext(new Probe(EmptyContext.INSTANCE)));
        assertEquals("z", first.result);
        try {
            // getJob on a ChildContinuation built with null throws LateinitException rather than
            // returning null.
            new ChildContinuation(null).getJob();
            fail();
        } catch (LateinitException expected) {
        }
    }

    @Test
    public void runSuspendingRunsItsBlockWhenTheChannelCloses() {
        BufferedChannel channel = new BufferedChannel();
        List<String> ran = new ArrayList<>();
        Probe probe = new Probe(EmptyContext.INSTANCE);
        // The block has not run while the channel is open; close resumes the probe with Unit and
        // runs the block exactly once.
        assertSame(SUSPENDED, Strings.runSuspending(channel, () -> ran.add("block"), probe));
        assertTrue(ran.isEmpty());
        channel.close(null);
        assertSame(Unit.INSTANCE, probe.result);
        assertEquals(Arrays.asList("block"), ran);
    }
}
