package net.syladex.yolocall.base.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the one Application instance of the process. getAppContext, getContext and getInstance
 * all return it; it is set in attachBaseContext, before any onCreate runs.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
