// Stand-in for firebase-jobdispatcher, which no registry serves: what schedules a Job.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);

    int cancelAll();
}
