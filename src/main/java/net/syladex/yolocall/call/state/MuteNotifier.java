/*
 * Lazily created process-wide singleton that fans mute changes out to registered listeners.
 * notifyChanged walks a snapshot of the copy-on-write list, so listeners may be added or removed
 * during delivery. Adding the same listener twice delivers each change twice.
 */
package net.syladex.yolocall.call.state;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MuteNotifier {
  private List<BooleanStateListener> listeners = new CopyOnWriteArrayList<>();

  private static class SingletonHolder {
    private static final MuteNotifier INSTANCE = new MuteNotifier();
  }

  public static MuteNotifier getInstance() {
    return SingletonHolder.INSTANCE;
  }


  public void removeListener(@NonNull BooleanStateListener listener) {
    listeners.remove(listener);
  }

  public void addListener(@NonNull BooleanStateListener listener) {
    listeners.add(listener);
  }

  public void notifyChanged(boolean muted) {
    for (BooleanStateListener listener : listeners) {
      listener.onChanged(muted);
    }
  }
}
