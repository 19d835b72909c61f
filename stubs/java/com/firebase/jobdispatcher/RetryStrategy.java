// Stand-in for firebase-jobdispatcher, which no registry serves.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;

public final class RetryStrategy {
    /**
     * This default has no 3600-second backoff ceiling, unlike the real one.
     */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(JobInfo.BACKOFF_POLICY_EXPONENTIAL, 30);

    private final int mPolicy;
    private final int mInitialBackoffSeconds;

    private RetryStrategy(int policy, int initialBackoffSeconds) {
        mPolicy = policy;
        mInitialBackoffSeconds = initialBackoffSeconds;
    }

    public int getPolicy() { return mPolicy; }
    public int getInitialBackoffSeconds() { return mInitialBackoffSeconds; }
}
