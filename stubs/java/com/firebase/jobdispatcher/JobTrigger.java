// Stand-in for firebase-jobdispatcher, which no registry serves: when a job may run.
package com.firebase.jobdispatcher;

public final class JobTrigger {
    private JobTrigger() {
    }

    /** A window in seconds from the time the job is scheduled. */
    public static final class ExecutionWindowTrigger {
        private final int mWindowStart;
        private final int mWindowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            mWindowStart = windowStart;
            mWindowEnd = windowEnd;
        }

        public int getWindowStart() { return mWindowStart; }
        public int getWindowEnd() { return mWindowEnd; }
    }
}
