package net.syladex.yolocall.base.util;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

import java.lang.ref.WeakReference;

import net.syladex.yolocall.base.app.BaseApplication;

/**
 * Tracks the resumed activity. BaseActivity sets it in onResume and clears it in onPause, so the
 * app counts as in the foreground exactly while one of its screens is resumed.
 */
public class AppUtil {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static boolean isAppInForeground() {
        return getCurrentActivity() != null;
    }

    public static boolean isNotificationDisabled() {
        return !NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled();
    }
}
