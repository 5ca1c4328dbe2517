/*
 * Tracks one rewarded-ad view in an AdRecord. Show callbacks create or refresh the record and call
 * claimCredit(). A click stamps the load time. A reward or a close stamps the click time and ends
 * the view through finishReward(). finishReward() passes the record to showCreditReward() and then
 * drops it. Both showCreditReward() and claimCredit() are public hooks that a subclass can
 * replace.
 */
package net.syladex.yolocall.ad.presenter;

import androidx.fragment.app.FragmentActivity;

import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;

public class AdCatDoubleRewardPresenter {

    /**
     * Holds the record for the current view. It is null between a finish and the next show
     * callback. The first record is created here, so a reward or close that arrives before any
     * show still has a record to finish.
     */
    private AdRecord rewardBean = new AdRecord();

    private IAdVideoShowListener listener;

    private long rewardCredits;

    private FragmentActivity activity;

    public AdCatDoubleRewardPresenter(FragmentActivity activity, long rewardCredits) {
        // rewardCredits is stored in the record, and the same value seeds any
        // record recreated later.
        rewardBean.setRewardCredits(rewardCredits);
        this.rewardCredits = rewardCredits;
        this.activity = activity;
        createListener();

    }

    /**
     * Passes the record to the reward handler and clears it.
     */
    private void finishReward() {
        showCreditReward(activity, rewardBean);
        // After this, onAdRewarded() and onAdClose(String) do nothing until a show callback
        // starts a new record.
        rewardBean = null;
    }

    private void createListener() {

        listener = new IAdVideoShowListener() {
            @Override
            public void onAdRewarded() {
                if (rewardBean == null) {
                    return;
                }
                // Handed on with loaded true and the reward time as the click time. A close
                // without a reward hands it on with loaded left unchanged.
                rewardBean.setLoaded(true);
                rewardBean.setClickTime(System.currentTimeMillis());
                finishReward();

            }

            @Override
            public void onVideoStart(String  o, String ts) {
                if (rewardBean == null) {
                    rewardBean = new AdRecord();
                    rewardBean.setRewardCredits(rewardCredits);
                }
                rewardBean.setAdId(o);
                rewardBean.setShowTime(System.currentTimeMillis());
                // Runs on every show callback, so it runs twice if both onVideoStart and onAdShow
                // fire for one ad.
                claimCredit();

            }

            @Override
            public void onAdShow(String o, String ts) {
                if (rewardBean == null) {
                    rewardBean = new AdRecord();
                    rewardBean.setRewardCredits(rewardCredits);
                }
                rewardBean.setAdId(o);
                rewardBean.setShowTime(System.currentTimeMillis());
                claimCredit();
            }

            @Override
            public void onAdClose(String ts) {
                // Whichever of onAdRewarded() and onAdClose(String) comes first finishes the
                // record; the other then finds null and returns.
                if (rewardBean == null) return;
                if (rewardBean.isLoaded()) return;
                // Here the click time is the moment the ad was closed.
                rewardBean.setClickTime(System.currentTimeMillis());
                finishReward();

            }

            @Override
            public void onAdClick(String s, String s1, int i) {
                if (rewardBean == null) {
                    return;
                }
                // A click stamps the load time, not the click time. The click time is set only on
                // reward or close.
                rewardBean.setLoadTime(System.currentTimeMillis());
            }
        };

    }

    /**
     * Returns the listener built in the constructor. Every call returns that same instance.
     */
    public IAdVideoShowListener getListener() {
        if (listener == null) {
            createListener();
        }
        return listener;
    }

    // overridden by CreditDoubleRewardPresenter
    public void showCreditReward(FragmentActivity activity, AdRecord rewardBean) {
        CreditDialogHelper.showAdRewardDialog(activity, rewardBean);
    }

    /**
     * Hook run on each show callback. The base version dismisses the credit dialog.
     */
    public void claimCredit() {
        CreditDialogHelper.dismissCreditDialog();
    }

}
