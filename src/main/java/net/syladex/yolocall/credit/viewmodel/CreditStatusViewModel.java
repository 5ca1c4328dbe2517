/*
 * Mirrors CreditManager callbacks into LiveData flags for the credit screens. The constructor
 * creates seven LiveData fields and registers six listeners, and onCleared removes them again. Two
 * listeners copy the callback's Integer (credit, coins), and three ignore the argument and re-read
 * RewardManager state (loggedIn, featureEnabled, vip). One writes false to resetFlag each time,
 * and no listener writes pending, which callers set through getPending.
 */
package net.syladex.yolocall.credit.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.config.callback.Callback;
import net.syladex.yolocall.credit.CreditManager;
import net.syladex.yolocall.purchase2.RewardManager;

public class CreditStatusViewModel extends AndroidViewModel {
    private MutableLiveData<Boolean> vip;
    private MutableLiveData<Integer> credit;
    private MutableLiveData<Boolean> loggedIn;
    private MutableLiveData<Boolean> resetFlag;
    private MutableLiveData<Boolean> pending;
    private MutableLiveData<Boolean> featureEnabled;
    private MutableLiveData<Integer> coins;

    private Callback loginListener = new Callback() {
        @Override
        public void onCallback(Object o) {
            // loggedIn carries RewardManager's video-wait-over flag, not a login check; postValue
            // lets this callback arrive on any thread, with the value applied later on the main
            // thread.
            loggedIn.postValue( RewardManager.getInstance().isVideoWaitOver());
        }
    };

    private Callback<Integer> creditListener = new Callback<Integer>() {
        @Override
        public void onCallback(Integer integer) {
            // credit and coins also use postValue, so when a value is posted twice before the main
            // thread runs, only the last one is delivered.
            credit.postValue(integer);
        }
    };

    private Callback<Integer> coinsListener = new Callback<Integer>() {
        @Override
        public void onCallback(Integer integer) {
            coins.postValue(integer);
        }
    };

    private Callback featureListener = new Callback() {
        @Override
        public void onCallback(Object o) {
            // featureListener, vipListener and resetListener use setValue, so CreditManager must
            // invoke them on the main thread.
            featureEnabled.setValue(RewardManager.getInstance().isCooldownOver());
        }
    };

    private Callback vipListener = new Callback() {
        @Override
        public void onCallback(Object o) {
            vip.setValue(RewardManager.getInstance().isNewSignDay());
        }
    };

    private Callback resetListener = new Callback() {
        @Override
        public void onCallback(Object o) {
            // resetFlag can only become false here; nothing in this class sets it true.
            resetFlag.setValue( false);
        }
    };

    public CreditStatusViewModel(Application application) {
        super(application);
        //Init.
        this.loggedIn = new MutableLiveData<>();
        this.featureEnabled = new MutableLiveData<>();
        this.vip = new MutableLiveData<>();
        this.resetFlag = new MutableLiveData<>();
        this.pending = new MutableLiveData<>();
        this.credit = new MutableLiveData<>();
        this.coins = new MutableLiveData<>();

        //Manager.
        CreditManager.getInstance().addRewardListener(loginListener);
        CreditManager.getInstance().addFinishListener(featureListener);
        CreditManager.getInstance().addDismissListener(vipListener);
        CreditManager.getInstance().addRefreshListener(resetListener);
        CreditManager.getInstance().addProgressListener(creditListener);
        CreditManager.getInstance().addCreditListener(coinsListener);
    }

    public MutableLiveData<Boolean> getVip() {
        return vip;
    }

    public MutableLiveData<Integer> getCredit() {
        return credit;
    }

    public MutableLiveData<Boolean> getLoggedIn() {
        return loggedIn;
    }

    public MutableLiveData<Boolean> getResetFlag() {
        return resetFlag;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes the same six listener instances registered in the constructor.
        CreditManager.getInstance().removeRewardListener(loginListener);
        CreditManager.getInstance().removeFinishListener(featureListener);
        CreditManager.getInstance().removeDismissListener(vipListener);
        CreditManager.getInstance().removeRefreshListener(resetListener);
        CreditManager.getInstance().removeProgressListener(creditListener);
        CreditManager.getInstance().removeCreditListener(coinsListener);
    }

    public MutableLiveData<Integer> getCoins() {
        return coins;
    }

    public MutableLiveData<Boolean> getFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Returned as MutableLiveData so callers such as CreditRewardPresenter can read and post the
     * pending claim flag.
     */
    public MutableLiveData<Boolean> getPending() {
        return pending;
    }
}
