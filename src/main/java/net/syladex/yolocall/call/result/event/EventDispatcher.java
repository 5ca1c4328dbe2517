/*
 * Holds one process-wide list of result listeners and forwards each message string to them.
 * Listeners are added by register and removed by unregister, and dispatch calls each one on the
 * caller's thread, in registration order.
 */
package net.syladex.yolocall.call.result.event;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息分发中心
 */
public class EventDispatcher {

    private List<ResultListener> listeners;

    private static class SingletonHolder {
        private static final EventDispatcher instance = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    private EventDispatcher() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public void register(@NonNull ResultListener listener) {
        listeners.add(listener);
    }

    public void unregister(@NonNull ResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * 消息分发
     *
     * @param msg 结果消息
     */
    public void dispatch(String msg){
        // The copy-on-write list iterates over a snapshot, so a listener may unregister itself
        // inside onResult without breaking this loop.
        for (ResultListener listener : listeners) {
            listener.onResult(msg);
        }
    }
}
