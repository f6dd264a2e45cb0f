/*
 * Base for units of work run either as a Callable, which reports success as a Boolean, or as a
 * Runnable through JobManager's queue, which hands the slot on when finished.
 */
package com.android.snetjob.jobs;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;

public abstract class BaseJob implements Runnable, Callable {
    protected static final String USER_AGENT = "Android torrenex/1.0";
    protected int requestID;
    protected volatile boolean isCancel = false;

    protected abstract void doWork() throws IOException;


    /**
     * Result is true only when doWork returns normally; any exception is logged and yields false.
     */
    private Boolean runSafely() {
        boolean ok = false;

        try {
            doWork();
            ok = true;
        } catch (Exception e) {
            Log.e("BaseJob", e.toString());
        }

        return ok;
    }

    @Override
    public Object call() {
        return this.runSafely();
    }

    @Override
    public void run() {

        // A cancelled job skips doWork but still reaches runNext below, so its JobManager slot is
        // released.
        try {
            if (!isCancel)
                doWork();
        } catch(Exception e) {
            Log.e("BaseJob", e.toString());
        }

        // Hand the slot over to the next queued job
        JobManager.getInstance().runNext();
    }
}
