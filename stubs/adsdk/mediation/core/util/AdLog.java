// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.mediation.core.util;

import android.util.Log;

/** The SDK's log, on android.util.Log. */
public class AdLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
