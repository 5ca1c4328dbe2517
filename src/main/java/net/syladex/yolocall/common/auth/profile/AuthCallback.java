/*
 * Callback given the AuthManager when an auth step completes, as UserProfileViewModel uses it.
 */
package net.syladex.yolocall.common.auth.profile;

import androidx.annotation.NonNull;

import net.syladex.yolocall.common.auth.AuthManager;

public interface AuthCallback {
  void onAuthComplete(@NonNull AuthManager authManager);
}
