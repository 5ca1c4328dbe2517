// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics): crash reporting is a
// service that is not rebuilt; this kit reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
