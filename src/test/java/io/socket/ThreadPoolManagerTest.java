/*
 * Checks the shared ThreadPoolManager singleton: execute runs off the caller's thread, null
 * arguments are ignored, delayed posts honour their delay, remove cancels every pending post of
 * one Runnable, submit returns a usable Future, and clear leaves the pool rejecting work.
 */
package io.socket;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs in name order: the pool is one per JVM, so the clear test, which shuts it for good, comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThreadPoolManagerTest {
    private final ThreadPoolManager pool = ThreadPoolManager.getInstance();

    @Test
    public void executeRunsTaskOnPoolThread() throws Exception {
        Thread[] ran = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        pool.execute(() -> {
            ran[0] = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The latch only proves the task ran; this proves it ran on another thread.
        assertNotSame(Thread.currentThread(), ran[0]);
    }

    @Test
    public void nullGuards() {
        // Each call must return without throwing; submit must return null rather than a Future.
        pool.execute(null);
        pool.remove(null);
        pool.postRunnableDelay(null, 0);
        assertNull(pool.submit(null));
    }

    @Test
    public void postRunnableDelayWaitsItsDelayAndNegativeRunsAtOnce() throws Exception {
        long start = System.nanoTime();
        long[] ranAfter = new long[1];
        CountDownLatch delayed = new CountDownLatch(1);
        CountDownLatch negative = new CountDownLatch(1);
        pool.postRunnableDelay(() -> {
            ranAfter[0] = System.nanoTime() - start;
            delayed.countDown();
        }, 300);
        // Posted after the 300 ms task yet expected to finish first, since a negative delay runs
        // at once.
        pool.postRunnableDelay(negative::countDown, -1);
        assertTrue(negative.await(5, TimeUnit.SECONDS));
        assertTrue(delayed.await(5, TimeUnit.SECONDS));
        assertTrue(TimeUnit.NANOSECONDS.toMillis(ranAfter[0]) >= 300);
    }

    @Test
    public void removeWithdrawsOnlyThatPostedTask() throws Exception {
        CountDownLatch removedRan = new CountDownLatch(1);
        CountDownLatch keptRan = new CountDownLatch(1);
        Runnable removed = removedRan::countDown;
        pool.postRunnableDelay(removed, 200);
        // The same instance is posted twice, so one remove must withdraw both pending runs.
        pool.postRunnableDelay(removed, 300);
        pool.postRunnableDelay(keptRan::countDown, 200);
        pool.remove(removed);
        // Waits 1 s, past both the 200 and 300 ms delays, before concluding that the removed task
        // never ran.
        assertFalse(removedRan.await(1, TimeUnit.SECONDS));
        assertTrue(keptRan.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void submitFutureYieldsResult() throws Exception {
        assertTrue(pool.submit(() -> true).get(5, TimeUnit.SECONDS));
    }

    @Test(expected = RejectedExecutionException.class)
    public void usingPoolAfterClearIsRejected() {
        // After clear, execute must throw RejectedExecutionException rather than quietly dropping
        // the task.
        pool.clear();
        pool.execute(() -> { });
    }
}
