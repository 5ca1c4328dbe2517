/*
 * Opens, replaces and closes the credit-related dialogs through static helpers, and supplies the
 * credit balance and hint text. Each dialog kind has one static slot, and each show call dismisses
 * whatever that slot holds before it creates and shows a new dialog, so at most one instance per
 * kind stays referenced. The delayed variants post to the main handler and check the activity
 * again when they run. Balance text comes from RewardManager and is formatted by FormatUtil.
 */
package net.syladex.yolocall.credit.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;
import net.syladex.yolocall.common.util.FormatUtil;
import net.syladex.yolocall.credit.CreditAdDialog;
import net.syladex.yolocall.credit.CreditDoubleRewardDialog;
import net.syladex.yolocall.credit.CreditPlayCleanDialog;
import net.syladex.yolocall.credit.InviteSuccessDialog;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.purchase.credit.CreditPrefKeys;
import net.syladex.yolocall.home.HomeHelper;

public class CreditDialogHelper {
    /**
     * Each static slot holds the dialog currently tracked for one kind, and it keeps that dialog
     * referenced past the creating activity until the slot is replaced or cleared through this
     * class.
     */
    private static CreditPlayCleanDialog creditDialog;
    private static InviteSuccessDialog shareRewardDialog;
    private static CreditDoubleRewardDialog creditTipDialog;
    private static CreditAdDialog adRewardDialog;

    /**
     * The choice is made when the delay expires, not at call time. Configs with showShareDialog open the
     * share reward dialog and all other configs open the credit dialog.
     */
    public static void showCreditDialogDelayed(final @NonNull FragmentActivity activity,
                                               final @NonNull DialogConfig config,
                                               long delay) {
        MainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished or been destroyed during the delay, so the check
                // runs when the post fires; if it is gone, the post shows nothing.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (config.isShowShareDialog()) {
                    showShareDialog(activity, config);
                } else {
                    showCreditDialog(activity, config);
                }
            }
        }, delay);
    }


    public static void showCreditDialog(@NonNull FragmentActivity activity, @NonNull DialogConfig config) {
        // The previous dialog is dismissed, and the slot is overwritten on the next line, so only
        // the new instance remains referenced.
        if (null != creditDialog) {
            creditDialog.dismiss();
        }
        creditDialog = new CreditPlayCleanDialog(activity, config);
        creditDialog.show();
    }

    private static void showShareDialog(final @NonNull FragmentActivity activity, @NonNull DialogConfig config) {
        // Opening the share dialog also dismisses and clears any credit dialog, so the two are not
        // left open together.
        if (null != creditDialog) {
            creditDialog.dismiss();
            creditDialog = null;
        }
        if (null != shareRewardDialog) {
            shareRewardDialog.dismiss();
        }

        shareRewardDialog = new InviteSuccessDialog(activity, config);
        shareRewardDialog.show();
        // With no listener in the config, closing the share dialog shows an ad via AdCatFullHelper
        // for the "ad_scenes_share" scene; a supplied listener replaces that behaviour entirely.
        if (config.getDismissListener() == null) {
            shareRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AdCatFullHelper.showAd(activity, "ad_scenes_share");
                }
            });
        } else {
            shareRewardDialog.setOnDismissListener(config.getDismissListener());
        }


    }

    public static String getCreditHintText() {
        return formatCredits(getCreditBalance());
    }

    /**
     * Removes four cached entries: the credit info and the stored play, clean and feed timestamps.
     */
    public static void clearCaches() {
        CacheHelper.remove(CreditPrefKeys.creditInfoKey);
        CacheHelper.remove(CreditPrefKeys.nextPlayCreditTsKey);
        CacheHelper.remove(CreditPrefKeys.nextCleanCreditTsKey);
        CacheHelper.remove(CreditPrefKeys.currentFeedDateTsKey);
    }

    public static void showCreditTipDialog(@NonNull FragmentActivity activity, @NonNull DialogConfig config) {
        if (null != creditTipDialog) {
            creditTipDialog.dismiss();
        }
        creditTipDialog = new CreditDoubleRewardDialog(activity, config);
        creditTipDialog.show();
    }

    public static void showCreditTipDialogDelayed(final @NonNull FragmentActivity activity, final @NonNull DialogConfig config,
                                                  long delay) {
        // Does what showCreditTipDialog does, but after the delay on the main handler, and only if
        // the activity is still alive at that point.
        MainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (null != creditTipDialog) {
                    creditTipDialog.dismiss();
                }
                creditTipDialog = new CreditDoubleRewardDialog(activity, config);
                creditTipDialog.show();
            }
        }, delay);
    }

    public static void showAdRewardDialog(@NonNull FragmentActivity activity, @NonNull AdRecord adRecord) {
        if (null != adRewardDialog) {
            adRewardDialog.dismiss();
        }
        adRewardDialog = new CreditAdDialog(activity, adRecord);
        adRewardDialog.show();
    }

    public static void dismissCreditDialog() {
        // Unlike the dismiss inside the show methods, this also nulls the slot, so a repeated call
        // returns early.
        if (null == creditDialog) {
            return;
        }
        creditDialog.dismiss();
        creditDialog = null;
    }

    public static void dismissCreditTipDialog() {
        if (null == creditTipDialog) {
            return;
        }
        creditTipDialog.dismiss();
        creditTipDialog = null;
    }

    public static void openHome(@NonNull Activity activity) {
        HomeHelper.openHome(activity);
    }

    public static String getCreditHint(Activity context, int coinBalance, boolean playOrClean) {
        // A balance of 600 or more uses string h1. Below that, string gm is used only when
        // playOrClean is true and a reward ad is ready; otherwise the result is empty. For
        // example, 450 with playOrClean true and no ad ready gives "".
        if (coinBalance >= 600) {
            return context.getResources().getString(R.string.h1, String.valueOf(coinBalance));
        } else {
            if (playOrClean && AdCatRewardHelper.isRewardReady(context)) {
                return context.getResources().getString(R.string.gm, String.valueOf(coinBalance));
            }
        }
        return "";
    }

    public static long getCreditBalance() {
        return RewardManager.getInstance().getCoinBalance();
    }

    public static String formatCredits(long credits) {
        return FormatUtil.formatCredits(credits);
    }
}
