// Stand-in for firebase-jobdispatcher, which no registry serves.
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart)
            throw new IllegalArgumentException("Invalid execution window");
        return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
