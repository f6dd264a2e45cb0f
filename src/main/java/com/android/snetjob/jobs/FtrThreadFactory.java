/*
 * Builds each thread with the name core-jobs-ftr for JobManager's four-thread worker pool; the
 * stored manager reference is not read here.
 */
package com.android.snetjob.jobs;

import java.util.concurrent.ThreadFactory;

final class FtrThreadFactory implements ThreadFactory {
    final JobManager manager;

    FtrThreadFactory(JobManager jobManager) {
        this.manager = jobManager;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("core-jobs-ftr");
        return thread;
    }
}
