package net.syladex.yolocall.base.util;

import android.content.Context;

public class AppDirUtils {
    /**
     * Returns the absolute path to the directory on the filesystem where
     * all files written to the app's internal storage private to
     * the application is located.
     *
     * @return the absolute path to the directory on the filesystem.
     */
    public static String getDataDir(Context context) {
        // A null context yields null rather than throwing, so callers must handle a null path.
        String path = null;

        if (context == null) {
            return path;
        }
        path = context.getApplicationInfo().dataDir;

        return path;
    }
}
