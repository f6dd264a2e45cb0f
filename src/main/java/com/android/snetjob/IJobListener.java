package com.android.snetjob;

/**
 * Receives a job's answer on the job thread (core-jobs-exc).
 */
public interface IJobListener {
    void onResponse(JobResponse response);
}
