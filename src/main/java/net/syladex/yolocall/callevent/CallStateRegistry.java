/*
 * Process-wide fan-out of call state changes: code that tracks a SipCall calls notifyStateChanged
 * on the single instance, and every listener added with addListener receives the same SipCall, in
 * the order the listeners were added. Listeners stay registered until removeListener is called
 * with the same object, so each owner must remove its own listener.
 */
package net.syladex.yolocall.callevent;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syladex.yolocall.core.utils.SipCall;

public class CallStateRegistry {

  /**
   * The copy-on-write list lets a listener add or remove listeners while a notification runs, with
   * no ConcurrentModificationException; that loop keeps iterating the snapshot it started with.
   */
  private List<CallStateListener> listeners = new CopyOnWriteArrayList<>();

  private CallStateRegistry() {
  }

  /**
   * The JVM creates INSTANCE only when getInstance first touches Holder, and class initialization
   * makes that creation thread-safe without locking.
   */
  private static class Holder {
    private static final CallStateRegistry INSTANCE = new CallStateRegistry();
  }

  public static CallStateRegistry getInstance() {
    return Holder.INSTANCE;
  }

  public void addListener(@NonNull CallStateListener listener) {
    this.listeners.add(listener);
  }

  public void removeListener(@NonNull CallStateListener listener) {
    this.listeners.remove(listener);
  }

  public void notifyStateChanged(SipCall call) {
    for (CallStateListener listener : listeners) {
      // Runs synchronously on the caller's thread, so a slow listener delays those after it.
      listener.onStateChanged(call);
    }
  }
}
