package net.syladex.yolocall.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page or a web address in another app.
 */
public class AppLauncher {

    /**
     * The store app's page for packageName, or the store's web page when no store app is there.
     */
    public static boolean openAppStore(Context context, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (ActivityLauncher.startActivity(context, market)) {
            return true;
        }
        return openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static boolean openUrl(Context context, String url) {
        return ActivityLauncher.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
