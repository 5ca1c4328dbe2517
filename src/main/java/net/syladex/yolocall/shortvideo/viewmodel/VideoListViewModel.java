/*
 * Exposes reward schedule responses from the RewardManager singleton as LiveData. The listener is
 * registered when the view model is created and removed in onCleared, so the manager stops holding
 * it afterwards. Each response is posted unchanged with postValue. It may therefore come from a
 * background thread, and responses arriving close together reach observers only as the latest one.
 */
package net.syladex.yolocall.shortvideo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.credit.RewardSchedule;

public class VideoListViewModel extends AndroidViewModel {

    private MutableLiveData<ApiResponse2<RewardSchedule>> videoLiveData = new MutableLiveData<>();
    /**
     * Kept in a field so the same instance can be passed to removeVideoRewardListener in
     * onCleared.
     */
    ResponseCallback<RewardSchedule> listener = new ResponseCallback<RewardSchedule>(){
        @Override
        public void onResponse(@NonNull ApiResponse2<RewardSchedule> response) {
            videoLiveData.postValue(response);
        }
    };

    public MutableLiveData<ApiResponse2<RewardSchedule>> getVideoLiveData() {
        return videoLiveData;
    }

    public VideoListViewModel(Application application) {
        super(application);
        RewardManager.getInstance().addVideoRewardListener(listener);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        RewardManager.getInstance().removeVideoRewardListener(listener);
    }
}
