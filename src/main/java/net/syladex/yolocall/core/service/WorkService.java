package net.syladex.yolocall.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The work service. It runs in the app's ":work" process and asks the system to restart it when
 * it is stopped, which keeps that process alive.
 */
public class WorkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
