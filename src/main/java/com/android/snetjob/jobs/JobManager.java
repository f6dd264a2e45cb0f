/*
 * Lazily created singleton that throttles BaseJob execution. enqueue starts a job on the scheduler
 * while fewer than maxConcurrent run, otherwise queues it. Each finishing run calls runNext to
 * start the next queued job or free the slot. Both lock pendingJobs, which guards activeCount too.
 */
package com.android.snetjob.jobs;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class JobManager {
    private static JobManager instance = null;
    private int activeCount = 0;
    private final LinkedList<BaseJob> pendingJobs = new LinkedList<>();
    private ExecutorService scheduler = null;
    private ExecutorService workerPool = null;
    private int maxConcurrent = 1;

    private JobManager() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new ExcThreadFactory(this));
        this.workerPool = Executors.newFixedThreadPool(4, new FtrThreadFactory(this));
    }

    public static synchronized JobManager getInstance() {
        if (instance == null) {
            instance = new JobManager();
        }

        return instance;
    }

    public final void enqueue(BaseJob job) {
        synchronized (this.pendingJobs) {
            // With maxConcurrent 1, the first job raises activeCount to 1 and runs; a second waits
            // in the queue until runNext.
            if (this.activeCount < this.maxConcurrent) {
                ++this.activeCount;
                this.scheduler.execute(job);
            } else {
                this.pendingJobs.addLast(job);
            }

        }
    }

    public final void runNext() {
        synchronized (this.pendingJobs) {
            BaseJob next = this.pendingJobs.pollFirst();
            if (next != null) {
                // activeCount stays unchanged because the slot passes straight to this job.
                this.scheduler.execute(next);
            } else {
                --this.activeCount;
            }

        }
    }
}
