/*
 * Static entry points for the invite feature: reading the cached install-reward flag, clearing
 * invite cache entries, choosing between the invite screen and the plain share screen, and
 * deciding when to show the invite reminder dialog. The intent extra names declared here are read
 * back by the screens they open. The reminder combines the new-user check, CommonUtils popup
 * suppression and two cached show timestamps. It keeps the last dialog in a static field so that a
 * still-attached one is dismissed before another is shown.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import net.syladex.yolocall.auth.AuthRouter;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.utils.CommonUtils;

public class InviteHelper {
    public static final String shareUtmCampaign = "share_utm_campaign";
    public static final String shareImg = "share_img";
    public static final String shareCredit = "share_credit";
    public static final String shareText = "share_text";

    private static InviteRemindDialogFragment remindDialog;

    public static boolean isInstallRewardFinished() {
        return CacheHelper.getBoolean(InviteCacheKeys.installRewardInvitedFinish, false);
    }

    /**
     * Only these four keys are removed. The install-reward finished flag and the cached config and
     * info keys survive, so isInstallRewardFinished keeps its value after a clear.
     */
    public static void clearInviteCache() {
        CacheHelper.remove(InviteCacheKeys.currentCountCredits);
        CacheHelper.remove(InviteCacheKeys.currentCountUsers);
        CacheHelper.remove(InviteCacheKeys.installByInviteCode);
        CacheHelper.remove(InviteCacheKeys.inviteRemainLastShowTs);
    }

    /**
     * The window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. A timestamp of 0, the default when
     * nothing was cached, is far older than that, so a never-recorded show counts as expired.
     */
    public static boolean isInviteRemindExpired(long lastInviteRemindTs) {
        return (System.currentTimeMillis() - lastInviteRemindTs) > 7 * 24 * 60 * 60 * 1000L;
    }

    /**
     * New users go to the invite screen with the given image and credit extras; everyone else gets
     * the share screen, which receives only the campaign.
     */
    public static void openShareByProfile(@NonNull Context context, String currentCampaign, int img, int credit) {
        if (AuthManager.getInstance(context).getCurrentUser().getUserProfile().isNewUser()) {
            openInviteFriendsActivity(context, currentCampaign, img, credit);
        } else {
            openShareActivity(context, currentCampaign);
        }
    }

    public static void openShareActivity(@NonNull Context context, String currentCampaign) {
        ShareActivity.open(context, currentCampaign);
    }

    public static void openShare(@NonNull Context context, String currentCampaign) {
        openInviteFriendsActivity(context, currentCampaign, 0, 0);
    }

    public static void openInviteFriendsActivity(@NonNull final Context context, final String currentCampaign,
                                                 final int img, final int credit) {
        // The intent is built and started only inside onAuthorized, so the invite screen opens
        // after AuthRouter reports an authorized user.
        AuthRouter.requireAuth(context, new AuthRouter.AuthCallback() {
            @Override
            public void onAuthorized() {
                Intent intent = new Intent(context, InviteFriendsActivity.class);
                intent.putExtra(InviteHelper.shareUtmCampaign, currentCampaign);
                intent.putExtra(InviteHelper.shareImg, img);
                intent.putExtra(InviteHelper.shareCredit, credit);
                ActivityLauncher.startActivity(context, intent);
            }
        });
    }

    public static void showInviteRemindDialog(Context context, FragmentManager fragmentManager) {
        boolean isNewUser = AuthManager.getInstance(context).getUserProfile().isNewUser();
        if (!isNewUser) {
            return;
        }

        if (CommonUtils.shouldSuppressPopup()) {
            return;
        }

        long inviteRemindLastShowTs = CacheHelper.getLong(InviteCacheKeys.inviteRemainLastShowTs, 0L);
        long invitePageLastShowTs = CacheHelper.getLong(InviteCacheKeys.invitePageLastShowTs, 0L);
        // Both the reminder and the invite page must have last been shown more than seven days ago
        // before a new dialog is created.
        if (isInviteRemindExpired(inviteRemindLastShowTs) && isInviteRemindExpired(invitePageLastShowTs)) {
            if (remindDialog != null && remindDialog.isAdded()) {
                remindDialog.dismiss();
            }

            remindDialog = new InviteRemindDialogFragment();
            remindDialog.showNow(fragmentManager, "invite");
        }
    }

}
