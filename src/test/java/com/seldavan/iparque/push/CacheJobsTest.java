/*
 * Checks that starting the login screen for a driver who is already logged in leaves two pending
 * jobs with the job scheduler. It then runs each job's service by hand and reads Room to see that
 * the entity and street caches were filled and marked fresh. Before each test the server is reset
 * and the job dispatcher's static instance is cleared, so every test schedules into its own
 * application's scheduler. The run helper builds a service and calls onStartJob as the scheduler
 * would, and the query helper carries out each Room read on a separate thread.
 */
package com.seldavan.iparque.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.LoginActivity;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.services.jobs.JobDispatcher;
import com.seldavan.iparque.services.jobs.UpdateEntitiesCache;
import com.seldavan.iparque.services.jobs.UpdateMapStreetsCache;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Background cache refresh: the start of a logged-in driver schedules the cache jobs, and
 * each, run by the job scheduler, refreshes the Room cache from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheJobsTest {

    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Returns the server to its starting data so that the login and both jobs see the same
        // entities in every test.
        ApiServer.shared().reset();
        // The dispatcher keeps the job scheduler of the application that first asked for it.
        ReflectionHelpers.setStaticField(JobDispatcher.class, "mInstance", null);
    }

    @Test
    public void theStartSchedulesTheCacheJobsThatFillTheEntityAndStreetCaches() throws Exception {
        AppDatabase db = mApp.getDatabase();
        // The database outlives each test's application; streets go with their entities.
        query(() -> db.entityDao().deleteAll());
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        // Starting the login screen while a driver is logged in is the step that puts the cache
        // jobs in the scheduler.
        Robolectric.setupActivity(LoginActivity.class);

        List<JobInfo> jobs = mApp.getSystemService(JobScheduler.class).getAllPendingJobs();
        // The order is relied on below: index 0 must be the entities job and index 1 the streets
        // job.
        assertEquals(2, jobs.size());
        assertEquals(UpdateEntitiesCache.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(UpdateMapStreetsCache.class.getName(), jobs.get(1).getService().getClassName());

        JobService entities = run(jobs.get(0));
        // The work can end after onStartJob returns, so the test polls the shadow until
        // jobFinished has been called.
        AppTestSupport.waitFor(() -> shadowOf(entities).getIsJobFinished());
        // A finished job that asks for no reschedule means the refresh succeeded.
        assertFalse(shadowOf(entities).getIsRescheduleNeeded());
        // Exactly two entities come from the server, into a table that the set-up emptied.
        assertEquals(2, (int) query(() -> db.entityDao().getAll().size()));
        assertFalse(query(() -> db.cacheDao().citiesExpired()));

        run(jobs.get(1));
        // The streets job's service is not kept, so completion is read off Room: the wait ends
        // once entity 1 has street rows.
        AppTestSupport.waitFor(() -> !query(() -> db.streetDao().getMapStreetData(1)).isEmpty());
        assertEquals("Rua Direita", query(() -> db.streetDao().getMapStreetData(1)).get(0).streetName);
        assertFalse(query(() -> db.cacheDao().mapStreetsExpired(1)));
    }

    /** Starts the job's service as the job scheduler does when the job's trigger comes. */
    @SuppressWarnings("unchecked")
    private static JobService run(JobInfo job) throws Exception {
        Class<? extends JobService> type = (Class<? extends JobService>) Class.forName(job.getService().getClassName());
        // Only the job id and the extras are taken from the JobInfo; every other field is left
        // null, zero or false.
        JobParameters parameters = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                null, 0, false, false, false, null, null, null);
        JobService service = Robolectric.buildService(type).create().get();
        service.onStartJob(parameters);
        return service;
    }

    /** Room refuses queries on the main thread. */
    private static <T> T query(Callable<T> query) {
        // Each query runs on a new thread while the test thread blocks on get; a thrown exception
        // comes back wrapped and is rethrown as an AssertionError, so the test fails with the
        // cause.
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
