/*
 * Bridges ProgressNotifier to LiveData. The view model subscribes in its constructor and
 * unsubscribes in onCleared, so the singleton stops holding it once its owner is gone. postValue
 * lets progress arrive from any thread. If several values arrive before the main thread runs,
 * observers see only the latest.
 */
package net.syladex.yolocall.shortvideo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class ProgressViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    /**
     * Kept in a field so the same instance can be removed in onCleared.
     */
    private ProgressNotifier.ProgressListener progressListener = new ProgressNotifier.ProgressListener() {
        @Override
        public void onProgress(int progress) {
            progressLiveData.postValue(progress);
        }
    };

    public MutableLiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    public ProgressViewModel(@NonNull Application application) {
        super(application);
        ProgressNotifier.getInstance().addListener(progressListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ProgressNotifier.getInstance().removeListener(progressListener);
    }
}
