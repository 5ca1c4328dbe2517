/*
 * Gesture listener that reports double taps and confirmed single taps as unhandled by returning
 * false, keeping SimpleOnGestureListener defaults otherwise.
 */
package net.syladex.yolocall.base.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapDisabledGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

}
