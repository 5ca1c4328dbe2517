/*
 * Mirrors StatusNotifier events into three LiveData fields that screens observe. It registers in
 * the constructor and unregisters in onCleared. Each field stays empty until its first event
 * arrives.
 */
package net.syladex.yolocall.call.state;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class StatusViewModel extends AndroidViewModel {
  private MutableLiveData<String> text = new MutableLiveData<>();
  private MutableLiveData<Boolean> muted = new MutableLiveData<>();
  private MutableLiveData<Boolean> active = new MutableLiveData<>();

  private StatusListener listener = new StatusListener() {
    @Override
    public void onTextChanged(String s) {
      // setValue requires the main thread, so every StatusNotifier notify call reaching this model
      // must come from the main thread, unlike MuteViewModel, which posts.
      text.setValue(s);
    }

    @Override
    public void onMutedChanged(boolean isMuted) {
      muted.setValue(isMuted);
    }

    @Override
    public void onActiveChanged(boolean b) {
      active.setValue(b);
    }
  };

  private StatusNotifier notifier;

  public StatusViewModel(@NonNull Application application) {
    super(application);
    notifier = StatusNotifier.getInstance();
    notifier.addListener(listener);
  }

  public LiveData<String> getText() {
    return text;
  }

  public LiveData<Boolean> getMuted() {
    return muted;
  }

  public LiveData<Boolean> getActive() {
    return active;
  }

  @Override
  protected void onCleared() {
    super.onCleared();

    notifier.removeListener(listener);
  }
}
