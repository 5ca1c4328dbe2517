package net.syladex.yolocall.config.clock;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.yolocall.config.clock.listener.ClickListener;

/**
 * The app's clock: the current time, and countdowns to a deadline that tick on the main thread.
 */
public class Clock {

    private static final Clock INSTANCE = new Clock();

    /** One countdown per view; starting another for the same view replaces it. */
    private final Map<View, Runnable> countdowns = new HashMap<>();

    public static Clock getInstance() {
        return INSTANCE;
    }

    /** Wall-clock time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    /**
     * Ticks every interval milliseconds until endTime (wall-clock milliseconds), then calls
     * onFinish. Call it on the main thread.
     */
    public void start(final View view, final long endTime, final long interval, final ClickListener listener) {
        Runnable previous = countdowns.remove(view);
        if (previous != null) {
            MainHandler.getMainHandler().removeCallbacks(previous);
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long left = endTime - now();
                if (left <= 0) {
                    countdowns.remove(view);
                    listener.onFinish(view);
                    return;
                }
                listener.onTick(view, (left + 999) / 1000);
                MainHandler.getMainHandler().postDelayed(this, Math.min(interval, left));
            }
        };
        countdowns.put(view, tick);
        MainHandler.getMainHandler().post(tick);
    }
}
