/*
 * Exposes invite data to the UI as four LiveData streams: the config and the count from
 * InviteRepository, and two ApiResponse2<InviteCredit> streams from RewardManager's invite and
 * invite-submit listeners. The constructor registers all four callbacks, and onCleared removes the
 * same instances, so the singletons stop holding this model once it is cleared. Every callback
 * only forwards through postValue, so it can be called on any thread.
 */
package net.syladex.yolocall.invite.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.invite2.InviteConfig;
import net.syladex.yolocall.invite2.InviteCountInfo;
import net.syladex.yolocall.invite2.InviteCredit;
import net.syladex.yolocall.invite.repository.InviteRepository;

public class InviteViewModel extends AndroidViewModel {

    private ResponseCallback2<InviteCountInfo> infoCallback = new ResponseCallback2<InviteCountInfo>() {
        @Override
        public void onResult(InviteCountInfo... result) {
            // Repository listeners receive the current value when they register, and that value
            // may be null. Null entries are dropped, so the LiveData keeps its last value instead
            // of emitting null.
            if (result != null && result[0] != null) {
                infoLiveData.postValue(result[0]);
            }
        }
    };

    private ResponseCallback2<InviteConfig> configCallback = new ResponseCallback2<InviteConfig>() {
        @Override
        public void onResult(InviteConfig... result) {
            if (result != null && result[0] != null) {
                configLiveData.postValue(result[0]);
            }
        }
    };

    private ResponseCallback<InviteCredit> listResultCallback = new ResponseCallback<InviteCredit>() {
        @Override
        public void onResponse(@NonNull ApiResponse2<InviteCredit> res) {
            // Forwarded unchanged, including failed responses, so observers have to check
            // isSuccess themselves.
            listResultLiveData.postValue(res);
        }
    };

    private ResponseCallback<InviteCredit> resultCallback = new ResponseCallback<InviteCredit>() {
        @Override
        public void onResponse(@NonNull ApiResponse2<InviteCredit> res) {
            resultLiveData.postValue(res);
        }
    };

    private MutableLiveData<ApiResponse2<InviteCredit>> resultLiveData = new MutableLiveData<>();
    private MutableLiveData<ApiResponse2<InviteCredit>> listResultLiveData = new MutableLiveData<>();

    public MutableLiveData<ApiResponse2<InviteCredit>> getListResultLiveData() {
        return listResultLiveData;
    }

    public MutableLiveData<InviteConfig> getConfigLiveData() {
        return configLiveData;
    }

    /**
     * All field initializers run before the constructor body. These therefore already exist when
     * addConfigListener and addInfoListener call back synchronously, even though they are declared
     * after the callbacks.
     */
    private MutableLiveData<InviteCountInfo> infoLiveData = new MutableLiveData<>();
    private MutableLiveData<InviteConfig> configLiveData = new MutableLiveData<>();


    public MutableLiveData<InviteCountInfo> getInfoLiveData() {
        return infoLiveData;
    }

    public InviteViewModel(Application application) {
        super(application);
        // The config listener is called back at once with the current config, and infoCallback
        // likewise on the next line, so observers may see cached values before any network call.
        InviteRepository.getInstance().addConfigListener(configCallback);
        InviteRepository.getInstance().addInfoListener(infoCallback);
        RewardManager.getInstance().addInviteListener(listResultCallback);
        RewardManager.getInstance().addInviteSubmitListener(resultCallback);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        InviteRepository.getInstance().removeConfigListener(configCallback);
        InviteRepository.getInstance().removeInfoListener(infoCallback);
        RewardManager.getInstance().removeInviteListener(listResultCallback);
        RewardManager.getInstance().removeInviteSubmitListener(resultCallback);
    }

    public MutableLiveData<ApiResponse2<InviteCredit>> getResultLiveData() {
        return resultLiveData;
    }
}
