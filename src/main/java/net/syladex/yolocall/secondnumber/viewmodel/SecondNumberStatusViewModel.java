/*
 * Exposes the on/off state broadcast by SecNumStateDispatcher as LiveData that screens can
 * observe.
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.secondnumber.SecNumStateDispatcher;

public class SecondNumberStatusViewModel extends AndroidViewModel {

    /**
     * postValue lets the dispatcher report from any thread. statusLiveData is read only when the
     * callback fires, which is after every field initializer and the constructor have run.
     */
    private SecNumStateDispatcher.StateListener statusListener = new SecNumStateDispatcher.StateListener() {
        @Override
        public void onStateChanged(boolean secondNumState) {
            statusLiveData.postValue(secondNumState);
        }
    };

    private MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();

    public SecondNumberStatusViewModel(@NonNull Application application) {
        super(application);

        SecNumStateDispatcher.getInstance().addListener(statusListener);
    }

    public MutableLiveData<Boolean> getStatus() {
        return statusLiveData;
    }
}
