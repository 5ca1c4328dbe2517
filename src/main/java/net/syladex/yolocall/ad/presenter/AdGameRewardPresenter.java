/*
 * Tracks one rewarded-ad view in an AdRecord and ends it by showing the credit reward dialog. Show
 * callbacks create or refresh the record and dismiss the credit dialog. A click stamps the load
 * time. Whichever of reward or close comes first stamps the click time, shows the dialog and drops
 * the record. This is the same flow as AdCatDoubleRewardPresenter, but the dialog calls are fixed
 * here.
 */
package net.syladex.yolocall.ad.presenter;

import androidx.fragment.app.FragmentActivity;

import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;

public class AdGameRewardPresenter {

    /**
     * Holds the record for the current view, or null after a finish. It is created up front so a
     * reward or close that arrives before any show still has a record.
     */
    private AdRecord rewardBean = new AdRecord();

    private IAdVideoShowListener listener;

    private long rewardCredits;

    private FragmentActivity activity;

    public AdGameRewardPresenter(FragmentActivity activity, long rewardCredits) {
        // rewardCredits is stored in the record and reused for any record recreated
        // after a finish.
        rewardBean.setRewardCredits(rewardCredits);
        this.rewardCredits = rewardCredits;
        this.activity = activity;
        createListener();

    }

    /**
     * Passes the record to the reward dialog and clears it.
     */
    private void finishReward() {
        CreditDialogHelper.showAdRewardDialog(activity, rewardBean);
        // Clearing the record makes onAdRewarded() and onAdClose(String) no-ops until a show
        // callback creates a new one.
        rewardBean = null;
    }

    private void createListener() {

        listener = new IAdVideoShowListener() {
            @Override
            public void onAdRewarded() {
                if (rewardBean == null) {
                    return;
                }
                // The dialog receives loaded true on a reward. After a plain close it receives
                // loaded unchanged.
                rewardBean.setLoaded(true);
                rewardBean.setClickTime(System.currentTimeMillis());
                finishReward();

            }

            @Override
            public void onVideoStart(String  o, String ts) {
                // A recreated record reuses the constructor's credit value. Otherwise the ad id
                // and show time are overwritten on the existing record.
                if (rewardBean == null) {
                    rewardBean = new AdRecord();
                    rewardBean.setRewardCredits(rewardCredits);
                }
                rewardBean.setAdId(o);
                rewardBean.setShowTime(System.currentTimeMillis());
                // Runs on every show callback, including both onVideoStart and onAdShow for the
                // same ad.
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
                // Whichever of onAdRewarded() and onAdClose(String) arrives first shows the
                // dialog; the later one finds null and returns.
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
                // A click stamps the load time. The click time is set only on reward or close.
                rewardBean.setLoadTime(System.currentTimeMillis());
            }
        };

    }

    /**
     * The listener already exists from the constructor, so each call returns the same instance.
     */
    public IAdVideoShowListener getListener() {
        if (listener == null) {
            createListener();
        }
        return listener;
    }

}
