package net.syladex.yolocall.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal page-load bar of the in-app browsers; progress changes are animated once the bar is
 * on screen.
 */
public class AnimateHorizontalProgressBar extends ProgressBar {

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress, isAttachedToWindow());
    }
}
