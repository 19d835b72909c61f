// Stand-in for firebase-jobdispatcher, which no registry serves: a job's service is a platform
// JobService, started by JobScheduler when its trigger comes, and passes the call on to the
// dispatcher's onStartJob/onStopJob. Declare it in the manifest with BIND_JOB_SERVICE.
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        jobFinished(job.mPlatformParameters, needsReschedule);
    }
}
