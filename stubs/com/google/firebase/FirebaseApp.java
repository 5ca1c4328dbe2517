// Stand-in for Firebase's FirebaseApp (com.google.firebase): the Firebase services are not rebuilt,
// so initializing only hands back the app's one instance.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
