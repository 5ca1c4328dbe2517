/*
 * Bridges MuteNotifier into LiveData. The constructor registers a listener and onCleared removes
 * it, so the singleton does not keep a cleared model. postValue lets notifyChanged run on any
 * thread; changes posted before the main thread runs may merge, keeping only the last.
 */
package net.syladex.yolocall.call.state;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class MuteViewModel extends AndroidViewModel {
  private MutableLiveData<Boolean> muted = new MutableLiveData<>();

  private BooleanStateListener listener = new BooleanStateListener() {
    @Override
    public void onChanged(boolean isMuted) {
      muted.postValue(isMuted);
    }
  };

  private MuteNotifier notifier;

  public MuteViewModel(@NonNull Application application) {
    super(application);
    notifier = MuteNotifier.getInstance();
    notifier.addListener(listener);
  }

  @Override
  protected void onCleared() {
    super.onCleared();

    notifier.removeListener(listener);
  }

  public MutableLiveData<Boolean> getMuted() {
    return muted;
  }
}
