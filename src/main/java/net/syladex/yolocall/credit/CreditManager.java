/*
 * Keeps six listener lists on one process-wide instance and relays timer ticks, finish events and
 * on-demand signals to them. trackRewardClick and trackCreditClick start a Clock on a view. Each
 * tick goes out to the progress or credit listeners, and the finish callback refreshes the credit
 * notification before it notifies the reward or finish listeners. Whether that notification is
 * posted depends on the notification setting and on the RewardManager checks in isCreditEnabled.
 * The lists are created on first add or remove and are plain ArrayLists with no synchronization.
 */
package net.syladex.yolocall.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.syladex.yolocall.base.util.AppUtil;
import net.syladex.yolocall.config.callback.Callback;
import net.syladex.yolocall.config.clock.Clock;
import net.syladex.yolocall.config.clock.listener.ClickListener;
import net.syladex.yolocall.notify.NotifyUtils;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.home.HomeActivity;

public class CreditManager {

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final CreditManager instance = new CreditManager();
    }

    public static CreditManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each list stays null until the first add or remove for it; the notify methods treat null as
     * having no listeners.
     */
    private ArrayList<Callback<Integer>> creditListeners;

    private ArrayList<Callback<Boolean>> finishListeners;

    private ArrayList<Callback<Boolean>> dismissListeners;

    private ArrayList<Callback<Integer>> progressListeners;

    private ArrayList<Callback<Boolean>> rewardListeners;
    private ArrayList<Callback<Boolean>> refreshListeners;

    /**
     * done_size is passed unchanged to Clock; the tick's long duration is narrowed to int, so
     * values above Integer.MAX_VALUE wrap.
     */
    public void trackRewardClick(View finishView, long done_size) {
        Clock.getInstance().start(finishView, done_size, 1000L, new ClickListener() {
            @Override
            public void onTick(View view, long duration) {
                notifyProgressChanged((int) duration);
            }

            @Override
            public void onFinish(View clickView) {
                onRewardClicked(clickView.getContext());
            }
        });
    }

    public void addProgressListener(Callback<Integer> listener) {
        if (null == progressListeners) {
            progressListeners = new ArrayList<>();
        }
        progressListeners.add(listener);
    }

    /**
     * The notification is refreshed before any listener runs, even when no finish listener was
     * ever added.
     */
    public void onFinishClicked(Context context) {
        launchCreditPage(context);
        if (null == finishListeners) {
            return;
        }
        // Listeners are iterated directly, so one that adds or removes a listener of the same kind
        // inside onResult makes the for-each throw ConcurrentModificationException.
        for (Callback<Boolean> listener : finishListeners) {
            listener.onResult(true);
        }
    }

    public void onRewardClicked(Context context) {
        launchCreditPage(context);
        if (null == rewardListeners) {
            return;
        }
        for (Callback<Boolean> listener : rewardListeners) {
            listener.onResult(true);
        }
    }

    private void notifyCreditChanged(int duration) {
        if (null == creditListeners) {
            return;
        }
        for (Callback<Integer> listener : creditListeners) {
            listener.onResult(duration);
        }
    }

    private void notifyProgressChanged(int duration) {
        if (null == progressListeners) {
            return;
        }
        for (Callback<Integer> listener : progressListeners) {
            listener.onResult(duration);
        }
    }

    /**
     * Public trigger with no caller-supplied value; every refresh listener receives true.
     */
    public void notifyRefreshListeners() {
        if (null == refreshListeners) {
            return;
        }
        for (Callback<Boolean> listener : refreshListeners) {
            listener.onResult(true);
        }
    }

    public void addCreditListener(Callback<Integer> listener) {
        if (null == creditListeners) {
            creditListeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is called twice per event, and one remove
        // drops only one copy.
        creditListeners.add(listener);
    }

    public void addRewardListener(Callback<Boolean> listener) {
        if (null == rewardListeners) {
            rewardListeners = new ArrayList<>();
        }
        rewardListeners.add(listener);
    }

    public void addRefreshListener(Callback<Boolean> listener) {
        if (null == refreshListeners) {
            refreshListeners = new ArrayList<>();
        }
        refreshListeners.add(listener);
    }

    /**
     * Removing from a null list only creates the empty list and never fails.
     */
    public void removeProgressListener(Callback<Integer> listener) {
        if (null == progressListeners) {
            progressListeners = new ArrayList<>();
            return;
        }
        progressListeners.remove(listener);
    }

    public void removeRewardListener(Callback<Boolean> listener) {
        if (null == rewardListeners) {
            rewardListeners = new ArrayList<>();
            return;
        }
        rewardListeners.remove(listener);
    }

    public void removeRefreshListener(Callback<Boolean> listener) {
        if (null == refreshListeners) {
            refreshListeners = new ArrayList<>();
            return;
        }
        refreshListeners.remove(listener);
    }

    /**
     * Same timer flow as trackRewardClick, but ticks go to the credit listeners and the finish
     * goes to onFinishClicked.
     */
    public void trackCreditClick(View finishView, long done_size) {
        Clock.getInstance().start(finishView, done_size, 1000L, new ClickListener() {
            @Override
            public void onTick(View view, long duration) {
                notifyCreditChanged((int) duration);
            }

            @Override
            public void onFinish(View clickView) {
                onFinishClicked(clickView.getContext());
            }
        });
    }

    /**
     * Dismiss listeners are notified only through this method; nothing in this class calls it.
     */
    public void notifyDismissListeners() {
        if (null == dismissListeners) {
            return;
        }
        for (Callback<Boolean> listener : dismissListeners) {
            listener.onResult(true);
        }
    }

    public void addDismissListener(Callback<Boolean> listener) {
        if (null == dismissListeners) {
            dismissListeners = new ArrayList<>();
        }
        dismissListeners.add(listener);
    }

    public void removeCreditListener(Callback<Integer> listener) {
        if (null == creditListeners) {
            creditListeners = new ArrayList<>();
            return;
        }
        creditListeners.remove(listener);
    }

    public void removeFinishListener(Callback<Boolean> listener) {
        if (null == finishListeners) {
            finishListeners = new ArrayList<>();
            return;
        }
        finishListeners.remove(listener);
    }

    public void removeDismissListener(Callback<Boolean> listener) {
        if (null == dismissListeners) {
            dismissListeners = new ArrayList<>();
            return;
        }
        dismissListeners.remove(listener);
    }

    /**
     * The checks run in order and stop at the first true. With no new sign day but the cooldown
     * over, it returns true without calling isVideoWaitOver.
     */
    public boolean isCreditEnabled() {
        if (RewardManager.getInstance().isNewSignDay()) {
            return true;
        }
        if (RewardManager.getInstance().isCooldownOver()) {
            return true;
        }
        if (RewardManager.getInstance().isVideoWaitOver()) {
            return true;
        }
        return false;
    }

    public void addFinishListener(Callback<Boolean> listener) {
        if (null == finishListeners) {
            finishListeners = new ArrayList<>();
        }
        finishListeners.add(listener);
    }

    /**
     * Same checks as {@link #isCreditEnabled()}, plus whether a video reward can be shown.
     *
     * @param activity activity used for the video reward check
     */
    public boolean isCreditEnabledFor(Activity activity) {
        if (RewardManager.getInstance().isNewSignDay()) {
            return true;
        }
        if (RewardManager.getInstance().isCooldownOver()) {
            return true;
        }
        if (RewardManager.getInstance().isVideoWaitOver()) {
            return true;
        }
        // This extra check is the only difference from isCreditEnabled; launchCreditPage uses the
        // variant without it.
        if (RewardManager.getInstance().canShowVideoReward(activity)) {
            return true;
        }
        return false;
    }

    /**
     * Starts no activity. It posts the credit notification, whose intent opens HomeActivity, only
     * when notifications are enabled and isCreditEnabled() is true, and cancels it in both other
     * cases.
     */
    private void launchCreditPage(Context context) {
        if (AppUtil.isNotificationDisabled()) {
            NotifyUtils.cancelCreditNotification(context);
            return;
        }
        if (isCreditEnabled()) {
            Intent intent = new Intent(context, HomeActivity.class);
            NotifyUtils.showCreditNotification(context, intent);
        } else {
            NotifyUtils.cancelCreditNotification(context);
        }
    }
}
