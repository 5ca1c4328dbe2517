package net.syladex.yolocall.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any Context. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK added, so the application context can start screens too.
 * launch and start are other names of startActivity; launchForResult and startForResult are
 * other names of startActivityForResult.
 */
public class ActivityLauncher {

    /**
     * False when no activity can handle the intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.logWarning("ActivityLauncher", "no activity for " + intent);
            return false;
        }
    }

    public static boolean launch(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean launch(Context context, Class<? extends Activity> activityClass) {
        return startActivity(context, new Intent(context, activityClass));
    }

    public static boolean start(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchForResult(Activity activity, Intent intent, int requestCode) {
        startActivityForResult(activity, intent, requestCode);
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        startActivityForResult(activity, intent, requestCode);
    }
}
