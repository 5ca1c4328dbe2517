/*
 * Thin helpers over Firebase Analytics. Each call fetches the FirebaseAnalytics instance for the
 * given context and passes the caller's values straight to it, so the report classes share one
 * entry point.
 */
package net.syladex.yolocall.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {
    public static void logEvent(Context context, String event) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserId(event);
    }

    public static void logEventWithBundle(Context context, String event, Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The event name and bundle go through unchanged. A null bundle logs the event with no
        // parameters, which AppReports.reportAppOpen relies on.
        firebaseAnalytics.logEvent(event, bundle);
    }

}
