package net.syladex.yolocall.call.state;

import android.app.Application;

import androidx.annotation.g0;
import androidx.lifecycle.a;
import androidx.lifecycle.p;

public class MuteViewModel extends a {
  private p<Boolean> muted = new p<>();

  private BooleanStateListener listener = new BooleanStateListener() {
    @Override
    public void onChanged(boolean isMuted) {
      // Forwards every mute change from the shared notifier into this view model's state.
      muted.a(isMuted);
    }
  };

  private MuteNotifier notifier;

  public MuteViewModel(@g0 Application application) {
    super(application);
    notifier = MuteNotifier.getInstance();
    // Registration lasts until the override below removes it, so the singleton stops referencing
    // this view model.
    notifier.addListener(listener);
  }

  @Override
  protected void b() {
    super.b();
    notifier.removeListener(listener);
  }

  public p<Boolean> getMuted() {
    return muted;
  }
}
