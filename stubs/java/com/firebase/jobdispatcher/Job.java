// Stand-in for firebase-jobdispatcher, which no registry serves: a job's description.
package com.firebase.jobdispatcher;

public final class Job {
    private final Builder mBuilder;

    private Job(Builder builder) {
        mBuilder = builder;
    }

    public Class<? extends JobService> getService() { return mBuilder.mService; }
    public String getTag() { return mBuilder.mTag; }
    public int getLifetime() { return mBuilder.mLifetime; }
    public JobTrigger.ExecutionWindowTrigger getTrigger() { return mBuilder.mTrigger; }
    public boolean shouldReplaceCurrent() { return mBuilder.mReplaceCurrent; }
    public RetryStrategy getRetryStrategy() { return mBuilder.mRetryStrategy; }
    public int[] getConstraints() { return mBuilder.mConstraints; }

    public static final class Builder {
        private Class<? extends JobService> mService;
        private String mTag;
        
        private int mLifetime = Lifetime.UNTIL_NEXT_BOOT;
        private JobTrigger.ExecutionWindowTrigger mTrigger = Trigger.executionWindow(0, 0);
        private boolean mReplaceCurrent;
        private RetryStrategy mRetryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] mConstraints = new int[0];

        public Builder setService(Class<? extends JobService> service) { mService = service; return this; }
        public Builder setTag(String tag) { mTag = tag; return this; }
        public Builder setRecurring(boolean recurring) { return this; } // one-shot jobs only
        public Builder setLifetime(int lifetime) { mLifetime = lifetime; return this; }
        public Builder setTrigger(JobTrigger.ExecutionWindowTrigger trigger) { mTrigger = trigger; return this; }
        public Builder setReplaceCurrent(boolean replaceCurrent) { mReplaceCurrent = replaceCurrent; return this; }
        public Builder setRetryStrategy(RetryStrategy strategy) { mRetryStrategy = strategy; return this; }
        public Builder setConstraints(int... constraints) { mConstraints = constraints; return this; }

        /**
         * This build checks nothing, unlike the real builder, which throws on an invalid job, such
         * as one without a service or tag.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
