/*
 * Sends the user to a purchase screen and decides when the purchase remind dialog may appear. Each
 * open call reads the cloud config to choose the web or native purchase activity. The remind check
 * compares cached last-shown times against a fixed interval. The dialog is held in a static field,
 * so showing a new one first dismisses the old one.
 */
package net.syladex.yolocall.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.utils.CommonUtils;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.purchase.fragment.PurchaseRemindDialogFragment;

public class PurchaseLauncher {

    private static PurchaseRemindDialogFragment remindDialog;

    /**
     * 启动购买页面
     */
    public static void openPurchasePage(Activity activity) {
        // Read on every call, so a config change takes effect on the next open.
        boolean isShowWeb = isWebPurchaseEnabled();
        Intent intent = isShowWeb ?
                new Intent(activity, PurchaseWebActivity.class)
                : new Intent(activity, PurchaseNativeActivity.class);

        ActivityLauncher.startActivity(activity, intent);
    }


    private static boolean isWebPurchaseEnabled(){
        return CloudConfigManager.getInstance().getConfig().isPurchaseShowWeb();
    }

    /**
     * 启动购买页面
     */
    public static void openPurchasePage(Context context) {
        boolean isShowWeb = isWebPurchaseEnabled();
        Intent intent = isShowWeb ?
                new Intent(context, PurchaseWebActivity.class)
                : new Intent(context, PurchaseNativeActivity.class);

        ActivityLauncher.startActivity(context, intent);
    }

    public static boolean shouldShowRemindDialog() {
         if (CommonUtils.isPurchaseRemindDisabled()) {
            return false;
        }

        final long remindLastShowTs = CacheHelper.getLong(PurchaseConstants.KEY_REMIND_LAST_SHOW_TS, 0L);
        final long pageLastShowTs = CacheHelper.getLong(PurchaseConstants.KEY_PAGE_LAST_SHOW_TS, 0L);
        // Neither the remind dialog nor the purchase page may have been shown within the interval;
        // a missing key reads as 0, which always counts as expired.
        return isExpired(remindLastShowTs) && isExpired(pageLastShowTs);
    }

    public static void showRemindDialog(FragmentManager fragmentManager) {
        // Only one remind dialog is kept; a previous one that is still attached is dismissed
        // before its replacement is shown.
        if (remindDialog != null && remindDialog.isAdded()) {
            remindDialog.dismiss();
        }

        // 构造新的对象
        remindDialog = new PurchaseRemindDialogFragment();
        remindDialog.showNow(fragmentManager, "purchase");
    }

    public static boolean isExpired(long ts) {
        final long nowTs = System.currentTimeMillis();
        // Expired means more than 432,000,000 ms (five days) have passed; e.g. a timestamp from
        // six days ago gives true, one from four days ago gives false.
        return nowTs - ts > 432_000_000L;
    }
}
