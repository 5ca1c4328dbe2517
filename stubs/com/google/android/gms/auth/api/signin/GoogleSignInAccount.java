// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin); see
// GoogleSignIn.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
