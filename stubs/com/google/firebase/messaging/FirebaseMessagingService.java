// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging).
// Push delivery is a Google service that is not rebuilt: nothing pushes by itself; a test or the
// start hands a RemoteMessage to onMessageReceived, or a token to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
