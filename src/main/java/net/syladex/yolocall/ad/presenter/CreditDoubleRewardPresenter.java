/*
 * Keeps AdCatDoubleRewardPresenter's record tracking and listener but swaps both hooks. The
 * finished record goes to CreditVideoAdDialog, and each show callback dismisses CreditFeedDialog
 * instead of the credit dialog.
 */
package net.syladex.yolocall.ad.presenter;

import androidx.fragment.app.FragmentActivity;

import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.credit.CreditFeedDialog;
import net.syladex.yolocall.credit.CreditVideoAdDialog;

public class CreditDoubleRewardPresenter extends AdCatDoubleRewardPresenter {

    public CreditDoubleRewardPresenter(FragmentActivity activity, long rewardCredits) {
        super(activity, rewardCredits);
    }

    @Override
    public void showCreditReward(FragmentActivity activity, AdRecord rewardBean) {
        CreditVideoAdDialog.showAdDialog(activity, rewardBean);
    }

    @Override
    public void claimCredit() {
        // Runs on every show callback through the inherited listener.
        CreditFeedDialog.dismissFeedDialog();
    }
}
