/*
 * Static helpers for the confirmation flow: an animated flip of a ViewFlipper, a guarded launch of
 * the system VPN settings, and the check for whether the VPN step should be shown.
 */
package net.syladex.yolocall.call.confirm;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.NetworkUtils;

public class CallConfirmUtils {
    public static void flipWithAnimation(ViewFlipper flipper) {
        // flip with animation
        Animation flipIn = AnimationUtils.loadAnimation(flipper.getContext(), R.anim.r);
        Animation flipOut = AnimationUtils.loadAnimation(flipper.getContext(), R.anim.q);
        // Both animations are forced to 300 ms, whatever durations their resources define.
        flipIn.setDuration(300);
        flipOut.setDuration(300);

        flipper.setInAnimation(flipIn);
        flipper.setOutAnimation(flipOut);
        flipper.showNext();
    }

    public static void openVpnSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.net.vpn.SETTINGS");
            ActivityLauncher.launch(context, intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * True only while a VPN is connected and the do-not-notify flag, which defaults to false, is
     * unset.
     */
    public static boolean needsVpnConfirm() {
        if (!NetworkUtils.isVpnConnected()) {
            return false;
        }

        return !CacheHelper.getBoolean("sp_key_call_call_confirm_vpn_not_notify", false);
    }
}
