// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin); see
// GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("server_client_id", options.serverClientId);
    }

    /**
     * Unlike the library, signOut clears no account; it returns a finished Task.
     */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
