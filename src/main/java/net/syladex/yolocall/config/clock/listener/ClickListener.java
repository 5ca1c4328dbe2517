package net.syladex.yolocall.config.clock.listener;

import android.view.View;

/**
 * Hears a Clock countdown that belongs to a view.
 */
public interface ClickListener {

    /**
     * @param duration whole seconds left, rounded up
     */
    void onTick(View view, long duration);

    void onFinish(View view);
}
