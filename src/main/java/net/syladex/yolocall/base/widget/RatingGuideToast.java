package net.syladex.yolocall.base.widget;

import android.content.Context;
import android.widget.Toast;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.AppLauncher;

/**
 * Sends the user to the store page to rate the app, with a toast asking for five stars.
 */
public class RatingGuideToast {

    public static void go(Context context, String packageName) {
        if (AppLauncher.openAppStore(context, packageName)) {
            Toast.makeText(context.getApplicationContext(), R.string.rating_guide, Toast.LENGTH_LONG).show();
        }
    }
}
