package net.syladex.yolocall;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.g0;

import d.j.a.d.g;

public class AppInitializer {

    private static volatile boolean initialized = false;
    private static volatile boolean loaded = false;

    public static void onActivityCreated(@g0 Activity activity) {
        // nothing to do
    }
    /**
     * Initialization
     */
    public static void initOnce(@g0 Context context) {
        if (initialized) {
            return;
        }
        // Set before g.a runs, so if g.a throws it is not retried on later calls.
        initialized = true;
        g.a(context);
    }

}
