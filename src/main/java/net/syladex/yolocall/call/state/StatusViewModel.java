package net.syladex.yolocall.call.state;

import android.app.Application;

import androidx.annotation.g0;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.a;
import androidx.lifecycle.p;

public class StatusViewModel extends a {
  private p<String> text = new p<>();
  private p<Boolean> muted = new p<>();
  private p<Boolean> active = new p<>();

  /**
   * Each callback updates only its own field, so text, muted and active change independently.
   */
  private StatusListener listener = new StatusListener() {
    @Override
    public void onTextChanged(String s) {
      text.b(s);
    }

    @Override
    public void onMutedChanged(boolean isMuted) {
      muted.b(isMuted);
    }

    @Override
    public void onActiveChanged(boolean b) {
      active.b(b);
    }
  };

  private StatusNotifier notifier;

  public StatusViewModel(@g0 Application application) {
    super(application);
    notifier = StatusNotifier.getInstance();
    // The notifier is a singleton; without the removal in the override below, it keeps this view
    // model reachable.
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
  protected void b() {
    super.b();
    notifier.removeListener(listener);
  }
}
