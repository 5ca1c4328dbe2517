// Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase.jobdispatcher): the Play
// services scheduler is not rebuilt; see FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {

    public GooglePlayDriver(Context context) {
    }
}
