/*
 * Runs the g.a(context) start-up step at most once per process: initOnce sets the static flag
 * before calling g.a, so later calls, such as each login in YoloCallApplication, return straight
 * away.
 */
package net.syladex.yolocall;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import d.j.a.d.g;

public class AppInitializer {

    private static volatile boolean initialized = false;
    private static volatile boolean loaded = false;

    public static void onActivityCreated(@NonNull Activity activity) {
        // nothing to do
    }
    /**
     * Initialization
     */
    public static void initOnce(@NonNull Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        g.a(context);
    }

}
