/*
 * Runs the callback only when AuthManager says setup is done; otherwise it shows the bind-account
 * dialog.
 */
package net.syladex.yolocall.auth;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import net.syladex.yolocall.common.auth.AuthManager;

public class AuthRouter {
  public interface AuthCallback {
    void onAuthorized();
  }
  public static void requireAuth(Context context, AuthCallback authCallback) {
    if (AuthManager.getInstance(context).needsSetup()) {
       // The context must be a FragmentActivity or this cast throws, and the callback is not
       // called on this path.
       AuthBindAccountFragment.showBindAccountDialog((FragmentActivity) context);

    } else {
      authCallback.onAuthorized();
    }
  }

}
