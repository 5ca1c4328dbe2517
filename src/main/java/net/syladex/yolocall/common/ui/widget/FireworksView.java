/*
 * Draws a four-spoke burst centred in the view and, once started, animates it in three phases.
 * First the spokes grow from the centre to the edge, then their inner ends run outward while the
 * view scales up 1.3 times, and finally the view fades out. The animator callbacks write
 * spokeLength and spokeOffset and then invalidate, and onDraw reads those fields through
 * drawSpoke. onSizeChanged must already have set the size and reset both fields before
 * startAnimation reads the height.
 */
package net.syladex.yolocall.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.syladex.indiacall.R;

public class FireworksView extends View {
    private static final String COLOR = "#FFD45D";
    private static final int DEFAULT_STROKE_WIDTH = 4;
    private static final int DEFAULT_DURATION = 500;
    private static final int STATE_IDLE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_END = 2;

    private int rayCount = 4;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int height;
    private int width;
    private int spokeLength;
    private int spokeOffset;
    private int spokeStep = 1;
    private Paint paint;
    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    private int animationDuration = DEFAULT_DURATION;

    public FireworksView(Context context) {
        this(context, null);
    }

    public FireworksView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireworksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes =
            context.obtainStyledAttributes(attrs, R.styleable.FireworksView);

        initPaint();
        attributes.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor(COLOR));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    public void startAfterDelay(int ms, Animator.AnimatorListener animatorListener) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation(animatorListener);
            }
        }, ms);
    }

    /**
     * Stays false until startAnimation runs, so the view draws nothing before its delayed start.
     */
    boolean drawing = false;
    @Override
    protected void onDraw(Canvas canvas) {
        if (drawing) {
            super.onDraw(canvas);
            canvas.save();
            //draw spokes
            for (int i = 0; i < rayCount; i++) {
                drawSpoke(canvas);
                // A clockwise 90 degree turn about the centre places the four spokes up, right,
                // down and left.
                canvas.rotate(90, width / 2, height / 2);
            }
            canvas.restore();
        }
    }

    /**
     * Draws one vertical spoke at half the width, from y = spokeOffset to y = spokeLength, and
     * caps both ends with dots of radius strokeWidth/2 (2 px at the default width 4); the end dot
     * is shifted strokeWidth/4 further down.
     */
    private void drawSpoke(Canvas canvas) {
        startX = width >> 1;
        startY = spokeOffset;
        endX = width >> 1;
        endY = spokeLength;
        canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, paint);
        canvas.drawCircle((float) startX, (float) startY, (float) (strokeWidth >> 1), paint);
        canvas.drawCircle((float) endX, (float) endY + (strokeWidth >> 2), (float) (strokeWidth >> 1), paint);
    }

    private void startAnimation(final Animator.AnimatorListener animatorListener) {
        drawing = true;
        // The outer end runs from the centre to the top edge, e.g. 50 to 0 for a 100 px tall view,
        // while the inner end stays at the centre, so the spoke grows outward.
        ValueAnimator length = ValueAnimator.ofInt((height >> 1), 0);
        length.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spokeLength = (int) animation.getAnimatedValue();
                invalidate();
                // Once the outer end is within 8 px of the top, the inner end jumps to 15 px above
                // the centre, near the offset animator's starting point of 17 px above it.
                if (spokeLength <= 8) {
                    spokeOffset = (height >> 1) - 15;
                }
            }
        });
        length.setDuration(animationDuration);
        // The inner end then runs from 17 px above the centre to the edge, e.g. 33 to 0 for a 100
        // px view, so the spoke shrinks until it vanishes at the edge.
        ValueAnimator offset = ValueAnimator.ofInt((height >> 1) - 17, 0);
        offset.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spokeOffset = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        offset.setDuration(animationDuration);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.3F);
        scaleX.setDuration(DEFAULT_DURATION);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.3F);
        scaleY.setDuration(animationDuration);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        alpha.setDuration(200);

        AnimatorSet lengthAndOffset = new AnimatorSet();
        lengthAndOffset.addListener(animatorListener);
        // Under AnimatorSet.Builder rules, offset plays after length, and both scale animators
        // play together with offset. Alpha follows offset, so with the 500 ms default the phases
        // last 500, 500 and 200 ms. The listener gets its end callback only once the whole set has
        // ended.
        lengthAndOffset.play(offset).after(length).with(scaleX).with(scaleY);
        lengthAndOffset.play(alpha).after(offset);
        lengthAndOffset.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reads the measured size instead of w and h, then resets the spoke to a zero-length line
        // at the centre.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        spokeLength = 0;
        spokeOffset = height >> 1;
    }
}
