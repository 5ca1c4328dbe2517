// Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms.auth.api.signin); see
// GoogleSignIn.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * Unlike the library's DEFAULT_SIGN_IN, this one requests no user id or profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
