package net.syladex.yolocall.base.util;

import android.content.Context;

/**
 * Opens this app's store page, where the user can review it.
 */
public class ReviewLauncher {

    public static void launch(Context context) {
        AppLauncher.openAppStore(context, context.getPackageName());
    }
}
