// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher). The Play services scheduler is
// not rebuilt and the app never schedules a job (its one caller is a private method nothing calls),
// so a scheduled job is accepted and not run.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    public FirebaseJobDispatcher(Driver driver) {
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
    }
}
