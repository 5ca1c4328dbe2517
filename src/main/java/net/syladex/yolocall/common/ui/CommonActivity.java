package net.syladex.yolocall.common.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.common.auth.AuthListener;
import net.syladex.yolocall.common.auth.AuthManager;

/**
 * A screen that follows the sign-in state. From onCreate to onDestroy it listens to AuthManager:
 * once right after registration and then on every auth change, onSignIn runs when a user is
 * signed in and onSignOut when none is.
 */
public class CommonActivity extends BaseActivity {

    private final AuthListener authListener = new AuthListener() {
        @Override
        public void onAuthChanged(@NonNull AuthManager authManager) {
            if (isFinishing()) {
                return;
            }
            if (authManager.getCurrentUser() != null) {
                onSignIn();
            } else {
                onSignOut();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthManager.getInstance(getApplicationContext()).addAuthListener(authListener);
    }

    @Override
    protected void onDestroy() {
        AuthManager.getInstance(getApplicationContext()).removeAuthListener(authListener);
        super.onDestroy();
    }

    protected void onSignIn() {
    }

    protected void onSignOut() {
    }
}
