// Stand-in for Firebase Analytics (not served for this build): it sends nothing, and writes each event to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params + " user=" + userId);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public static class Event {
        protected Event() {
        }
    }

    public static class Param {
        protected Param() {
        }
    }

    public static class UserProperty {
        protected UserProperty() {
        }
    }
}
