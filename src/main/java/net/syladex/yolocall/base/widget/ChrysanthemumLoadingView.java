/*
 * Draws twelve rounded white strokes around the centre, with brightness stepping around the ring.
 * startLoading runs an endless one-second animator whose integer value picks the current petal and
 * forces a redraw. stopLoading cancels it, and detaching from the window calls stopLoading, so the
 * animator does not run on after the view is gone.
 */
package net.syladex.yolocall.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The spinning petal indicator: twelve strokes around the centre, turning while loading.
 */
public class ChrysanthemumLoadingView extends View {

    /**
     * Also sets the animator's range, 0 to 11, and the rotation step of 360 / 12 = 30 degrees per
     * petal.
     */
    private static final int PETALS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Petal index from 0 to 11, written by the animator and read in onDraw.
     */
    private int step;

    public ChrysanthemumLoadingView(Context context) {
        this(context, null);
    }

    public ChrysanthemumLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startLoading() {
        // A second call while running returns early, so only one animator ever drives step.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofInt(0, PETALS - 1);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            step = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            // Cleared so that a later startLoading builds a fresh animator.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12);
        for (int i = 0; i < PETALS; i++) {
            // Adding PETALS keeps the modulo non-negative; the petal at i == step gets 255 * 1 /
            // 12 = 21, the next one 42, and the one just before step gets 255 * 12 / 12 = 255.
            paint.setAlpha(255 * (((i - step + PETALS) % PETALS) + 1) / PETALS);
            canvas.save();
            canvas.rotate(360f * i / PETALS, cx, cy);
            // The stroke ends one stroke width short of the edge, so the round cap, half a stroke
            // wide, stays inside the square of side size.
            canvas.drawLine(cx, cy - size / 4, cx, cy - size / 2 + size / 12, paint);
            canvas.restore();
        }
    }
}
