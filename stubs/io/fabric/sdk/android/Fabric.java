// Stand-in for Fabric (io.fabric.sdk.android.Fabric): the kits it starts (Crashlytics) are
// services that are not rebuilt, so starting them does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
