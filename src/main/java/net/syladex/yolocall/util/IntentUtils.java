/*
 * Helpers to find the activities that match an intent and to start one. buildResolvedIntent pins a
 * copy of the intent to one resolved activity, and startActivityForResolve passes that copy to
 * startActivitySafely. startActivitySafely turns any failure to launch into a false result.
 */
package net.syladex.yolocall.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {
    /**
     * A RuntimeException from the package manager yields an empty list, so callers can iterate
     * without a try or a null check.
     */
    public static List<ResolveInfo> queryActivities(Context ctx, Intent i, int flags) {
        PackageManager pm = ctx.getPackageManager();
        try {
            return pm.queryIntentActivities(i, flags);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static void startActivityForResolve(Context ctx, Intent i, ResolveInfo resolve) {
        // The boolean from startActivitySafely is dropped, so a failed launch is silent to the
        // caller.
        startActivitySafely(ctx, buildResolvedIntent(i, resolve));
    }

    public static Intent buildResolvedIntent(Intent i, ResolveInfo resolve) {
        // The copy constructor builds a new Intent, so the caller's intent keeps its original
        // component and flags.
        Intent chooserIntent = new Intent(i);
        // With a null resolve, no component is set and the system picks the target from the
        // intent's action and data.
        if (resolve != null) {
            // Package comes from the owning application and class from the activity's name, which
            // together identify exactly one activity.
            chooserIntent.setComponent(new ComponentName(resolve.activityInfo.applicationInfo.packageName,
                    resolve.activityInfo.name));
        }
        // FORWARD_RESULT passes the caller's result target on to the new activity, and
        // PREVIOUS_IS_TOP treats the new activity as top for that hand-off.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        return chooserIntent;
    }

    public static boolean startActivitySafely(Context ctx, Intent i) {
        try {
            ctx.startActivity(i);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
