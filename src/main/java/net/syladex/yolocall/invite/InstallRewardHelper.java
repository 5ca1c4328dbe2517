/*
 * Checks on each call whether a signed-in new user who installed through an invite code is still
 * owed the install reward, and if so redeems that code. It returns early when setup is pending,
 * when the finished flag is already cached, or when no install invite code is stored. Otherwise it
 * reports the open and stops for users who are not new. For new users it attaches an observer to
 * the activity's InviteViewModel result LiveData, then asks RewardManager to redeem the cached
 * code and reports the request. On success and on codes 31, 32, 33 and 35 the observer caches the
 * finished flag that the next call checks first.
 */
package net.syladex.yolocall.invite;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.credit.CreditInviteInstallDialog;
import net.syladex.yolocall.invite2.InviteCredit;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;
import net.syladex.yolocall.config.callback.ApiResponse2;

public class InstallRewardHelper {
    public InstallRewardHelper() {

    }

    public void checkInstallReward(FragmentActivity activity) {
        if (AuthManager.getInstance(activity).needsSetup()) {
            return;
        }

        if (InviteHelper.isInstallRewardFinished()) { // had invited
            return;
        }

        String installByInviteCode = CacheHelper.getString(InviteCacheKeys.installByInviteCode, "");
        if (TextUtils.isEmpty(installByInviteCode)) { // no promo code
            return;
        }

        // Stays false when there is no current user, so a signed-out session reports the open as a
        // returning user and stops at the next check.
        boolean isNewUser = false;
        if (AuthManager.getInstance(activity).getCurrentUser() != null) {
            isNewUser = AuthManager.getInstance(activity).getCurrentUser().getUserProfile().isNewUser();
        }

        InviteReportUtils.reportInstallOpen(activity.getApplicationContext(), isNewUser);
        if (!isNewUser) {
            return;
        }

        ViewModelProviders.of(activity).get(InviteViewModel.class)
                .getResultLiveData().observe(activity, new Observer<ApiResponse2<InviteCredit>>() {
            @Override
            public void onChanged(ApiResponse2<InviteCredit> response) {

                // Codes 31, 32, 33 and 35 are treated as final: the failure is reported and the
                // finished flag is cached so the next call returns early. Any other non-zero code
                // is only reported and leaves the flag unset, so a later call tries the redemption
                // again.
                switch (response.getCode()) {
                    case 35:
                    case 31:
                    case 32:
                    case 33:
                        InviteReportUtils.reportInstallRewardFailed(activity.getApplicationContext(), response.getCode());
                        CacheHelper.put(InviteCacheKeys.installRewardInvitedFinish, true);
                        break;
                    case 0:
                        InviteCredit receiveCredit = response.getData();
                        // A null payload skips the dialog but still counts as a success for
                        // reporting and for the flag.
                        if (receiveCredit != null) {
                            long countCredit = receiveCredit.getCredit();
                            CreditInviteInstallDialog.showInviteInstallDialog(activity, countCredit);
                        }
                        InviteReportUtils.reportInstallRewardSuccess(activity.getApplicationContext());
                        // add reward invited flag
                        CacheHelper.put(InviteCacheKeys.installRewardInvitedFinish, true);
                        break;
                    default:
                        InviteReportUtils.reportInstallRewardFailed(activity.getApplicationContext(), response.getCode());
                }
            }
        });

        RewardManager.getInstance().redeemInviteCode(activity, installByInviteCode);
        InviteReportUtils.reportInstallRequestReward(activity.getApplicationContext());
    }
}
