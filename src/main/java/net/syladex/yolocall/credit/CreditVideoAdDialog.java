/*
 * A variant of the ad reward dialog, created only through showAdDialog. It submits a TaskDetail to
 * requestSignDouble and watches the wallet state instead of the reward state, while all display
 * and retry logic comes from CreditAdDialog.
 */
package net.syladex.yolocall.credit;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.common.ad.helper.AdNameUtils;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.model.TaskDetail;

public class CreditVideoAdDialog extends CreditAdDialog {

    /**
     * Private, so showAdDialog is the only way to build one, and every instance is shown at once.
     */
    private CreditVideoAdDialog(FragmentActivity fragmentActivity, @NonNull AdRecord adRecord) {
        super(fragmentActivity, adRecord);
    }

    public static void showAdDialog(FragmentActivity fragmentActivity, AdRecord adRecord) {
        new CreditVideoAdDialog(fragmentActivity, adRecord).show();
    }

    @Override
    public void observeCreditData() {
        CreditDataViewModel creditDataViewModel = ViewModelProviders.of(activity).get(CreditDataViewModel.class);
        creditDataViewModel.getWalletState().observe(activity, creditObserver);
    }

    /**
     * The parent's retry click also reaches this method, since that click calls the overridden
     * recordAdClick; unlike the parent's record, this one carries no date.
     */
    @Override
    public void recordAdClick() {
        TaskDetail taskDetail = new TaskDetail();
        taskDetail.setStartTime(adBean.getShowTime());
        taskDetail.setEndTime(adBean.getClickTime());
        taskDetail.setClickTime(adBean.getLoadTime());
        taskDetail.setDone(adBean.isLoaded());
        taskDetail.setPlatType(AdNameUtils.getPrefix(adBean.getAdId()));
        taskDetail.setReward(adBean.getRewardCredits());
        RewardManager.getInstance().requestSignDouble(getContext(), taskDetail);
    }
}
