package net.syladex.yolocall.fcm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * The job RemoteMessagingService.scheduleJob schedules. Push messages are handled when they
 * arrive, so a job has nothing left to do and ends at once.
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
