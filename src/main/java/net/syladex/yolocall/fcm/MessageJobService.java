package net.syladex.yolocall.fcm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * The job RemoteMessagingService can schedule for push work that takes long. Messages are handled
 * at once by the service itself, so there is nothing left to do here.
 */
public class MessageJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
