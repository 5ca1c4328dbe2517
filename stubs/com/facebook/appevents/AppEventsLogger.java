// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): Facebook's app-event
// service is not rebuilt, so activation records nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
