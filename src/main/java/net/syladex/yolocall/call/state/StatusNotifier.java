/*
 * Singleton with a private constructor that broadcasts status text, active state and mute state to
 * listeners in registration order. Each notify method iterates a snapshot of the copy-on-write
 * list, so a listener may unregister while being called. Nothing is cached, so a listener added
 * later receives only later events.
 */
package net.syladex.yolocall.call.state;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusNotifier {
  private List<StatusListener> listeners = new CopyOnWriteArrayList<>();

  private StatusNotifier() {
  }

  private static class SingletonHolder {
    private static final StatusNotifier INSTANCE = new StatusNotifier();
  }

  public static StatusNotifier getInstance() {
    return SingletonHolder.INSTANCE;
  }


  public void removeListener(@NonNull StatusListener listener) {
    listeners.remove(listener);
  }

  public void addListener(@NonNull StatusListener listener) {
    listeners.add(listener);
  }

  public void notifyActive(boolean active) {
    for (StatusListener listener : listeners) {
      listener.onActiveChanged(active);
    }
  }

  public void notifyText(String text) {
    for (StatusListener listener : listeners) {
      listener.onTextChanged(text);
    }
  }

  public void notifyMuted(boolean muted) {
    for (StatusListener listener : listeners) {
      listener.onMutedChanged(muted);
    }
  }
}
