// Stand-in for firebase-jobdispatcher, which no registry serves: builds jobs and hands them to its
// Driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    public static final int CANCEL_RESULT_SUCCESS = 0;

    private final Driver mDriver;

    public FirebaseJobDispatcher(Driver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Throws where the driver refuses the job. */
    public void mustSchedule(Job job) {
        if (mDriver.schedule(job) != SCHEDULE_RESULT_SUCCESS)
            throw new IllegalStateException("Job " + job.getTag() + " could not be scheduled");
    }

    public int cancelAll() {
        return mDriver.cancelAll();
    }
}
