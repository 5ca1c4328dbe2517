/*
 * Holds whether a rewarded ad is ready, as LiveData. The constructor registers a load listener
 * with AdCatRewardHelper and onCleared removes it; each successful load with an Activity context,
 * and each checkReward call, sets the value from AdCatRewardHelper.isRewardReady.
 */
package net.syladex.yolocall.credit.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.yoadx.yoadx.listener.OnAdLoadListener;

import ads.sdk.core.model.base.AdInfo;

import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;

public class AdRewardViewModel extends AndroidViewModel {

    private OnAdLoadListener rewardListener = new OnAdLoadListener() {
        @Override
        public void onLoadFailed() {

        }

        @Override
        public void onLoadSuccess(Context context, AdInfo adInfo, String placement, int adType) {
            // Readiness is only queried with an Activity; a load reported with any other context
            // leaves the value unchanged.
            if (context instanceof Activity) {
                boolean rewardReady = AdCatRewardHelper.isRewardReady((Activity) context);
                rewardAvailable.setValue(rewardReady);
            }
        }

        @Override
        public void onLoadStart() {

        }
    };

    /**
     * Holds no value until the first qualifying load or checkReward call; both write with
     * setValue, so they must run on the main thread.
     */
    private MutableLiveData<Boolean> rewardAvailable;

    public AdRewardViewModel(Application application) {
        super(application);
        this.rewardAvailable = new MutableLiveData<>();
        AdCatRewardHelper.addRewardListener(rewardListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        AdCatRewardHelper.removeRewardListener(rewardListener);
    }

    public MutableLiveData<Boolean> getRewardAvailable() {
        return rewardAvailable;
    }

    public void checkReward(Activity activity) {
        rewardAvailable.setValue(AdCatRewardHelper.isRewardReady(activity));
    }
}
