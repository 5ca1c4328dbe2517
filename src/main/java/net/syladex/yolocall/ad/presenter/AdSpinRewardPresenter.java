/*
 * Serves as its own ad listener for one rewarded-ad record. Show callbacks create or refresh the
 * AdRecord and dismiss the credit dialog. A click stamps the load time. A reward marks the record
 * loaded and stamps the click time, while a close stamps the click time only if no reward came
 * first. Both then call checkRewardState(). Unlike the other reward presenters, this class never
 * clears the record or passes it on, so later callbacks keep updating the same record.
 */
package net.syladex.yolocall.ad.presenter;

import androidx.fragment.app.FragmentActivity;

import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;

public class AdSpinRewardPresenter extends IAdVideoShowListener {

    /**
     * Created with the credit value from the constructor. No code in this class sets it to null.
     */
    private AdRecord rewardBean = new AdRecord();

    private IAdVideoShowListener listener;

    private long rewardCredits;

    private FragmentActivity activity;

    public AdSpinRewardPresenter(FragmentActivity activity, long rewardCredits) {
        // rewardCredits goes into the record; no listener is created, as this object
        // serves as the listener.
        rewardBean.setRewardCredits(rewardCredits);
        this.rewardCredits = rewardCredits;
        this.activity = activity;

    }

    /**
     * Checks the reward state; nothing is done with it yet.
     */
    private void checkRewardState() {
        if (rewardBean == null) {
            return;
        }
        if (!rewardBean.isLoaded()) {
            return;
        }

    }

    @Override
    public void onAdRewarded() {
        if (rewardBean == null) {
            return;
        }
        // 注意： 此时广告 reward为true了
        rewardBean.setLoaded(true);

        rewardBean.setClickTime(System.currentTimeMillis());
        checkRewardState();
    }

    @Override
    public void onVideoStart(String  o, String ts) {
        // Reuses the constructor's credit value for a recreated record. Otherwise the ad id and
        // show time are overwritten.
        if (rewardBean == null) {
            rewardBean = new AdRecord();
            rewardBean.setRewardCredits(rewardCredits);
        }
        rewardBean.setAdId(o);
        rewardBean.setShowTime(System.currentTimeMillis());
        // Each show callback dismisses the credit dialog, so it is dismissed twice if both
        // onVideoStart and onAdShow fire.
        CreditDialogHelper.dismissCreditDialog();

    }

    @Override
    public void onAdShow(String o, String ts) {
        if (rewardBean == null) {
            rewardBean = new AdRecord();
            rewardBean.setRewardCredits(rewardCredits);
        }
        rewardBean.setAdId(o);
        rewardBean.setShowTime(System.currentTimeMillis());
        CreditDialogHelper.dismissCreditDialog();

    }

    @Override
    public void onAdClose(String ts) {
        if (rewardBean == null) return;
        // Once onAdRewarded() has marked the record loaded, this callback no longer updates the
        // click time.
        if (rewardBean.isLoaded()) return;
            rewardBean.setClickTime(System.currentTimeMillis());
            checkRewardState();

    }

    @Override
    public void onAdClick(String s, String s1, int i) {
        if (rewardBean == null) {
            return;
        }
        // A click stamps the load time, as in the other reward presenters. The click time comes
        // from reward or close.
        rewardBean.setLoadTime(System.currentTimeMillis());
    }


}
