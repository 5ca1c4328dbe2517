// Stand-in for the Facebook SDK's LoginManager (com.facebook.login). Facebook login is a sign-in
// service that is not rebuilt: a login reports cancel to the most recently registered callback,
// unless a test's own call to setTestAccessToken gave a token, which it then reports as a
// success. Nothing in the app calls setTestAccessToken. Results arrive on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String testAccessToken;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the token later logins give; null makes them report cancel. */
    public static void setTestAccessToken(String token) {
        testAccessToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn();
    }

    private void logIn() {
        final FacebookCallback<LoginResult> target = callback;
        final String token = testAccessToken;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }
}
