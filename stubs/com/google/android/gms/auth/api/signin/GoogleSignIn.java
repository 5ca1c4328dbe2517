// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn). Sign-in is a
// Google service that is not rebuilt: the result of the sign-in intent holds an account only when
// a test's own call to setTestAccount gave one; otherwise it fails with SIGN_IN_FAILED. Nothing
// in the app calls setTestAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    private static volatile String testIdToken;

    /** Test hook: the id token of the account later sign-ins give; null makes them fail. */
    public static void setTestAccount(String idToken) {
        testIdToken = idToken;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = testIdToken;
        if (idToken == null) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_FAILED));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
