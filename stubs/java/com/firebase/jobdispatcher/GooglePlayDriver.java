// Stand-in for firebase-jobdispatcher, which no registry serves: instead of Google Play services it
// hands each Job on to Android's own JobScheduler, which starts the job's service when its trigger
// comes.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class GooglePlayDriver implements Driver {
    private final Context mContext;
    private final JobScheduler mScheduler;

    public GooglePlayDriver(Context context) {
        mContext = context;
        mScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public int schedule(Job job) {
        int id = job.getTag().hashCode();
        if (!job.shouldReplaceCurrent() && mScheduler.getPendingJob(id) != null)
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(mContext, job.getService()))
                .setMinimumLatency(job.getTrigger().getWindowStart() * 1000L)
                .setOverrideDeadline(job.getTrigger().getWindowEnd() * 1000L)
                .setPersisted(job.getLifetime() == Lifetime.FOREVER)
                .setBackoffCriteria(job.getRetryStrategy().getInitialBackoffSeconds() * 1000L,
                        job.getRetryStrategy().getPolicy());
        // Only ON_ANY_NETWORK is passed on to JobScheduler, and any other constraint value is
        // dropped; the real library also maps unmetered-network, charging and idle constraints.
        for (int constraint : job.getConstraints())
            if (constraint == Constraint.ON_ANY_NETWORK)
                info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        return mScheduler.schedule(info.build()) == JobScheduler.RESULT_SUCCESS
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
    }

    @Override
    public int cancelAll() {
        mScheduler.cancelAll();
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }
}
