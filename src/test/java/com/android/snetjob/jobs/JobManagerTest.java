/*
 * Checks that JobManager runs queued jobs one at a time in enqueue order, and that a job throwing
 * IOException does not stop the jobs after it.
 */
package com.android.snetjob.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobManagerTest {

    @Test
    public void runsOneJobAtATimeInOrderAndAFailingJobStillHandsOn() throws Exception {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final AtomicInteger running = new AtomicInteger();
        // The highest number of jobs seen inside doWork at once; a value of 1 shows that no jobs
        // overlapped.
        final AtomicInteger most = new AtomicInteger();
        // Holds job 0 until all four jobs are enqueued, so if jobs ran in parallel, the later ones
        // would overtake it and break the order check.
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            final int id = i;
            JobManager.getInstance().enqueue(new BaseJob() {
                @Override
                protected void doWork() throws IOException {
                    // accumulateAndGet with max keeps the peak of the running count.
                    most.accumulateAndGet(running.incrementAndGet(), Math::max);
                    try {
                        if (id == 0) {
                            gate.await(5, TimeUnit.SECONDS);
                        }
                        order.add(id);
                        if (id == 1) {
                            throw new IOException("fails");
                        }
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    } finally {
                        // The finally block runs even when job 1 throws, so running drops back to
                        // zero and done reaches zero.
                        running.decrementAndGet();
                        done.countDown();
                    }
                }
            });
        }
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Job 1's exception must not reorder or drop jobs 2 and 3.
        assertEquals(List.of(0, 1, 2, 3), order);
        assertEquals(1, most.get());
    }
}
