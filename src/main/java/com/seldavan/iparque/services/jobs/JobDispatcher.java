/*
 * Schedules one-off background refreshes of two caches through a single FirebaseJobDispatcher
 * backed by Google Play services. getInstance lazily builds the shared instance from the
 * application context. Each update method builds a job naming its JobService and submits it, and
 * cancelJobs cancels everything scheduled through that dispatcher.
 */
package com.seldavan.iparque.services.jobs;

import android.content.Context;
import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

public class JobDispatcher {
    private static final String TAG = "JobDispatcher";

    private static JobDispatcher mInstance;
    private FirebaseJobDispatcher mDispatcher;

    private JobDispatcher(FirebaseJobDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    public static JobDispatcher getInstance() {
        if (mInstance == null) {
            Context context = BaseApplication.getInstance().getApplicationContext();
            mInstance = new JobDispatcher(new FirebaseJobDispatcher(new GooglePlayDriver(context)));
        }

        return mInstance;
    }

    public void updateEntitiesCache() {
        // The execution window is in seconds, so 60 * 60 lets the job start any time from now up
        // to one hour later. With replaceCurrent false, a job already scheduled under the same tag
        // is kept instead of replaced.
        Job job = mDispatcher.newJobBuilder()
                .setService(UpdateEntitiesCache.class) // the JobService that will be called
                .setTag("update-entities-cache")        // uniquely identifies the job
                .setRecurring(false)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setTrigger(Trigger.executionWindow(0, 60 * 60))
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();

        // mustSchedule throws instead of returning a result code when scheduling fails, so the
        // failure reaches the caller.
        mDispatcher.mustSchedule(job);
        Log.d(TAG, "Update Entities Cache Job was scheduled");
    }

    public void updateMapStreetsCache() {
        Job job = mDispatcher.newJobBuilder()
                .setService(UpdateMapStreetsCache.class) // the JobService that will be called
                .setTag("update-map-streets-cache")        // uniquely identifies the job
                .setRecurring(false)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setTrigger(Trigger.executionWindow(0, 60 * 60))
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();

        mDispatcher.mustSchedule(job);
        Log.d(TAG, "Update Map Streets Cache Job was scheduled");
    }

    /**
     * Does nothing if getInstance was never called, since the update methods, and so all
     * scheduling, need the instance.
     */
    public static void cancelJobs() {
        if (mInstance != null) mInstance.mDispatcher.cancelAll();
    }
}
