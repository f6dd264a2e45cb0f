/*
 * Builds each thread with the name core-jobs-exc for JobManager's single-thread scheduler; the
 * stored manager reference is not read here.
 */
package com.android.snetjob.jobs;

import java.util.concurrent.ThreadFactory;

final class ExcThreadFactory implements ThreadFactory {
    final JobManager manager;

    ExcThreadFactory(JobManager jobManager) {
        this.manager = jobManager;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("core-jobs-exc");
        return thread;
    }
}
