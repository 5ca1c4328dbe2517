/*
 * Receives AuthManager on sign-in, sign-out, uid change, profile refresh and once when added.
 */
package net.syladex.yolocall.common.auth;

import androidx.annotation.NonNull;

public interface AuthListener {
    void onAuthChanged(@NonNull AuthManager authManager);
}
