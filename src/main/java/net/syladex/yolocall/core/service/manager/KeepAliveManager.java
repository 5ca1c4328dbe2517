package net.syladex.yolocall.core.service.manager;

import android.content.Context;
import android.content.Intent;

import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.core.service.WorkService;

/**
 * Starts the work service that keeps the app's work process running.
 */
public class KeepAliveManager {

    public static final KeepAliveManager INSTANCE = new KeepAliveManager();

    private KeepAliveManager() {
    }

    public void startKeepAliveService(Context context) {
        try {
            context.startService(new Intent(context, WorkService.class));
        } catch (RuntimeException e) {
            // A background start can be refused by the system; the app works without it.
            Logger.logWarning("KeepAliveManager", "work service not started: " + e.getMessage());
        }
    }
}
