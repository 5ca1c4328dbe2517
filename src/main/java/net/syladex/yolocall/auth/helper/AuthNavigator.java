/*
 * Launches the sign-in screens and the dialog shown after registration. Each start method builds
 * an explicit intent for AuthActivity or AuthMailActivity, puts the given int under the "fragment"
 * extra, and hands the intent to ActivityLauncher. The for-result variant takes an Activity so
 * that the result can return to it. showRegisterSuccess reads RewardManager state first and opens
 * the dialog only when that state allows it.
 */
package net.syladex.yolocall.auth.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.auth.RegisterSuccessFragment;
import net.syladex.yolocall.auth.mail.AuthMailActivity;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.purchase2.RewardManager;

public class AuthNavigator {

    /**
     * Same as startAuthFragment with a value of 0 under the "fragment" extra.
     */
    public static void startAuth(@NonNull Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("fragment", 0);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void startMailAuth(@NonNull Context context, int fragment) {
        Intent intent = new Intent(context, AuthMailActivity.class);
        intent.putExtra("fragment", fragment);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void startAuthFragment(@NonNull Context context, int fragment) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("fragment", fragment);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The result is delivered to this activity under requestCode, so the caller must match that
     * code when it handles the result.
     */
    public static void startMailAuthForResult(@NonNull Activity activity, int fragment, int requestCode) {
        Intent intent = new Intent(activity, AuthMailActivity.class);
        intent.putExtra("fragment", fragment);
        ActivityLauncher.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Returns true only when the dialog was actually shown. The double-reward flag must be on and
     * the coin balance must be nonzero. For example, a balance of 0 returns false and shows
     * nothing.
     */
    public static boolean showRegisterSuccess(@NonNull FragmentManager fragmentManager) {
        if (!RewardManager.getInstance().isDoubleRewardEnabled()) {
            return false;
        }
        if (RewardManager.getInstance().getCoinBalance() == 0) {
            return false;
        }
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        // Adds the dialog under the tag "success" before the method returns true.
        fragment.showNow(fragmentManager, "success");
        return true;
    }
}
