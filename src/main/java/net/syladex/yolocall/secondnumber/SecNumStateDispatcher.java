/*
 * Keeps one process-wide list of listeners and passes each expiring-soon flag to all of them in
 * the order they were added. The holder class creates the single instance the first time
 * getInstance is called.
 */
package net.syladex.yolocall.secondnumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners whether one of the user's second numbers expires soon.
 */
public class SecNumStateDispatcher {

    private final List<StateListener> listeners = new ArrayList<>();

    public static SecNumStateDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(boolean expiringSoon) {
        // Iterates over a copy, so a listener may add or remove listeners inside onStateChanged
        // without a ConcurrentModificationException; such changes apply from the next
        // notification.
        for (StateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(expiringSoon);
        }
    }

    public interface StateListener {
        void onStateChanged(boolean expiringSoon);
    }

    private static class InstanceHolder {
        private static final SecNumStateDispatcher INSTANCE = new SecNumStateDispatcher();
    }
}
