/*
 * Connects the dispatcher to the UI: it registers a listener when created, turns each dispatched
 * message into a LiveData update, and unregisters when cleared.
 */
package net.syladex.yolocall.call.result.event;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * 通话结束界面的数据ViewModel。
 */

public class ResultEventViewModel extends AndroidViewModel {
    private MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    private ResultListener listener = new ResultListener() {
        @Override
        public void onResult(String msg) {
            // postValue lets dispatch run on any thread; if several messages arrive before the
            // main thread runs, observers see only the last one.
            messageLiveData.postValue(msg);
        }
    };

    private EventDispatcher dispatcher;

    public ResultEventViewModel(@NonNull Application application) {
        super(application);
        dispatcher = EventDispatcher.getInstance();
        dispatcher.register(listener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this, the singleton dispatcher would keep the listener, and through it this view
        // model, alive after the screen is gone.
        dispatcher.unregister(listener);
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

}
