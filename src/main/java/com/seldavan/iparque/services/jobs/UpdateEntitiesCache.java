/*
 * Runs as a dispatcher job that reloads all entity cities with the stored auth token, and finishes
 * the job from the asynchronous result. The static jobRunning flag is shared by onStartJob, the
 * observer callbacks and onStopJob. It decides both whether work is still pending and whether a
 * stopped job is retried.
 */
package com.seldavan.iparque.services.jobs;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.events.publishers.EntityEventPublisher;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import rx.Observer;

public class UpdateEntitiesCache extends JobService {
    private static final String TAG = "UpdateEntitiesCache";

    private static boolean jobRunning = false;

    @Override
    public boolean onStartJob(final JobParameters job) {
        jobRunning = true;
        Log.d(TAG, "Entities Cache Job has started!");

        String token = BaseApplication.getInstance().getAuthToken();
        // Without a token the method returns false, which ends the job at once with no reschedule.
        if (token == null) {
            jobRunning = false;
            return jobRunning;
        }

        EntityEventPublisher.getInstance().loadAllEntityCities(token).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                jobRunning = true;
                Log.d(TAG, "Entities Cache Job failed! Retrying at later time.");
                jobFinished(job, true);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                jobRunning = false;
                Log.d(TAG, "Entities Cache Job is done! Nothing else to do!");
                jobFinished(job, false);
            }
        });

        Log.d(TAG, "Entities Cache Job is underway.");
        // This is normally true, telling the dispatcher that work continues until jobFinished is
        // called. If the result arrived synchronously, onNext has already set it to false.
        return jobRunning;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        boolean retry = jobRunning;
        jobRunning = false;

        Log.d(TAG, retry ?
                "Entities Cache Job was stopped before finishing. Retrying at later time." :
                "Entities Cache Job was stopped and job was successfully done!");
        return retry;
    }
}
