/*
 * Runs as a dispatcher job that reloads the selected entity's map streets from the server, and
 * finishes the job from the asynchronous result. A static jobRunning flag is shared by onStartJob,
 * the observer callbacks and onStopJob, and onStopJob returns it as its reschedule answer.
 */
package com.seldavan.iparque.services.jobs;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.datasources.MapDataSource;
import com.seldavan.iparque.models.MapStreet;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.List;

import rx.Observer;

public class UpdateMapStreetsCache extends JobService {

    private static final String TAG = "UpdateMapStreetsCache";

    private static boolean jobRunning = false;

    @Override
    public boolean onStartJob(final JobParameters job) {
        jobRunning = true;
        Log.d(TAG, "Map Streets Cache Job has started!");

        int entityId = BaseApplication.getInstance().getEntityId();
        if (entityId == 0) { // no entity is selected, no cache to update then
            Log.d(TAG, "No entity is selected. Map Streets Cache Job canceled!");
            // needsReschedule true asks the dispatcher to run the job again under its retry
            // strategy. The jobRunning returned below is still true here, so the job is reported
            // as ongoing.
            jobFinished(job, true);
            return jobRunning;
        }

        MapDataSource.loadMapStreetsFromServer(entityId, true, false).subscribe(new Observer<List<MapStreet>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                jobRunning = true;
                Log.d(TAG, "Map Streets Cache Job failed! Retrying at later time.");
                // true requests a reschedule, which follows the exponential retry strategy set in
                // JobDispatcher.
                jobFinished(job, true);
            }

            @Override
            public void onNext(List<MapStreet> mapStreets) {
                jobRunning = false;
                Log.d(TAG, "Map Streets Cache Job is done! Nothing else to do!");
                jobFinished(job, false);
            }
        });

        Log.d(TAG, "Map Streets Cache Job is underway.");
        return jobRunning;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // This is still true if the stop comes before onNext, so an interrupted refresh is
        // rescheduled. It is false once a result was received.
        boolean retry = jobRunning;
        jobRunning = false;

        Log.d(TAG, retry ?
                "Map Streets Cache Job was stopped before finishing. Retrying at later time." :
                "Map Streets Cache Job was stopped and job was successfully done!");
        return retry;
    }
}
