// Stand-in for firebase-jobdispatcher, which no registry serves: the running job, as JobScheduler
// handed it to the service.
package com.firebase.jobdispatcher;

public final class JobParameters {
    final android.app.job.JobParameters mPlatformParameters;

    JobParameters(android.app.job.JobParameters platformParameters) {
        mPlatformParameters = platformParameters;
    }
}
