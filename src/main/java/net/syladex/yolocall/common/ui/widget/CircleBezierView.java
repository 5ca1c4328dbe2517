/*
 * Draws a curve that winds around the centre: a 7th-degree Bezier through eight control points
 * placed in a width-by-height box read from attributes. startAnimation samples the curve once.
 * With animation, onDraw and the handler take turns: each draw extends the path to the current
 * sample and posts a tick, and each tick moves on to the next sample and invalidates. Without
 * animation, the whole sampled curve is drawn in one pass. The state bit field decides which of
 * these runs, and resetAnimation puts it back to the ready state.
 */
package net.syladex.yolocall.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import net.syladex.yolocall.res.R;

import java.util.ArrayList;

public class CircleBezierView extends View {

    private Path path = null;  // 画笔Path
    private Paint paint = null;  // 画笔
    private ArrayList<PointF> curvePoints = null;  // 曲线所经过的点们
    /**
     * Setting this to null makes the next animated draw restart the path at the first sample.
     */
    private PointF currentPoint = null;  // 当前经过的点
    private ArrayList<PointF> controlPoints = null;  // 控制点们
    /**
     * This is an index into curvePoints, not into controlPoints: the next sample a tick hands to
     * onDraw. It goes back to 0 when a run ends or is reset.
     */
    private int pointIndex = 0;  // 控制点索引
    private int tickCount = 0;  // tick计数

    private static final int DEFAULT_WIDTH = 70;
    private static final int DEFAULT_HEIGHT = 200;
    private static final int DEFAULT_PADDING = 20;


    private static final int MSG_TICK = 100;
    private static final int FLAG_IDLE = 1;
    private static final int FLAG_ANIMATING = 1 << 1;
    private static final int FLAG_PAUSED = 1 << 2;
    /**
     * FLAG_DONE is 5, the bits of FLAG_IDLE and FLAG_PAUSED together, and FLAG_READY equals
     * FLAG_IDLE. So a finished state also tests as ready, and isFinished needs both bits set.
     */
    private static final int FLAG_DONE = 1 << 2 | FLAG_IDLE;
    private static final int FLAG_READY = 1;

    private static final int FLAG_MASK_ACTIVE = FLAG_ANIMATING|FLAG_PAUSED;
    private static final int FLAG_MASK_ALL = FLAG_IDLE|FLAG_ANIMATING|FLAG_PAUSED|FLAG_DONE;
    /**
     * Starts at 0 and gets FLAG_READY (1) at the end of initAttributes. With animation it then
     * goes 1 → 2 while running → 7 at the last sample → 5 when finished; without animation it goes
     * 1 → 5.
     */
    private int state;

    public CircleBezierView(Context context) {
        this(context, null);
    }

    public CircleBezierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleBezierView);
        // The defaults are used as pixel values. These sizes only place the control points and
        // play no part in measuring the view.
        int width = typedArray.getDimensionPixelOffset(R.styleable.CircleBezierView_width, DEFAULT_WIDTH);
        int height = typedArray.getDimensionPixelOffset(R.styleable.CircleBezierView_height, DEFAULT_HEIGHT);
        int radius = typedArray.getDimensionPixelOffset(R.styleable.CircleBezierView_circle_radius, 30);
        typedArray.recycle();

        // 这里用相对值来构建控制点
        controlPoints = new ArrayList<>(8);

        int halfWidth = width / 2;
        int halfHeight = height / 2;

        controlPoints.clear();

        // With the defaults (70 × 200, radius 30), halfWidth is 35 and halfHeight is 100, so point
        // 0 is (35, 80). Integer division truncates, so radius * 5 / 4 gives 37 and point 5 falls
        // at x = -2, left of the box.
        int pos0X = halfWidth;
        int pos0Y = halfHeight - radius * 2 / 3;
        // The points run clockwise in screen coordinates: right, down, left, then up. They end at
        // (halfWidth, halfHeight - radius), which with the defaults is 10 px above point 0.
        controlPoints.add(new PointF(pos0X, pos0Y));

        int pos1X = halfWidth + radius;
        int pos1Y = pos0Y;
        controlPoints.add(new PointF(pos1X, pos1Y));

        int pos2X = pos1X;
        int pos2Y = halfHeight + radius * 3 / 4;
        controlPoints.add(new PointF(pos2X, pos2Y));

        int pos3X = halfWidth + radius / 2;
        int pos3Y = halfHeight + radius;
        controlPoints.add(new PointF(pos3X, pos3Y));

        int pos4X = halfWidth - radius * 2 / 3;
        int pos4Y = pos3Y;
        controlPoints.add(new PointF(pos4X, pos4Y));

        int pos5X = halfWidth - radius * 5 / 4;
        int pos5Y = halfHeight + radius / 2;
        controlPoints.add(new PointF(pos5X, pos5Y));

        int pos6X = pos5X;
        int pos6Y = pos1Y;
        controlPoints.add(new PointF(pos6X, pos6Y));

        int pos7X = pos0X;
        int pos7Y = halfHeight - radius;
        controlPoints.add(new PointF(pos7X, pos7Y));

        paint = new Paint();
        paint.setColor(Color.parseColor("#BA3B3B"));
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);  // 抗锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);  // 笔刷为圆形

        // Reused across draws: lines pile up in it until it is reset at the start of a run or
        // during a full redraw.
        path = new Path();

        state |= FLAG_READY;
    }

    // 构造曲线的经过点
    private ArrayList<PointF> buildCurvePoints() {
        ArrayList<PointF> curvePoints = new ArrayList<>();
        int controlSize = controlPoints. size();
        // t grows by 0.05 from 0 while t <= 1, which gives about twenty samples; float rounding in
        // the sum decides whether t = 1 itself is sampled.
        for (float t=0; t<=1; t+=0.05F) {
            // The degree is controlSize - 1, so with eight points each coordinate is a 7th-degree
            // blend starting at index 0.
            curvePoints.add(new PointF(bezierX(controlSize-1, 0, t), bezierY(controlSize-1, 0, t)));
        }
        return curvePoints;
    }

    // 计算当前数值，i为索引，n为阶数（控制点个数减一），t为进度百分比
    private float bezierX(int n, int i, float t) {
        // De Casteljau recursion: bezierX(n, i, t) blends points i to i+n by interpolating two
        // (n-1)-degree results. The calls double at each level, so n = 7 makes 64 calls with n = 1
        // for each sample.
        if (n == 1) {
            // 最后一步，运算两个点
            return (1-t) * controlPoints.get(i).x
                    + t * controlPoints.get(i+1).x;
        }
        // Example with the default points, n = 1, i = 0, t = 0.5: 0.5 * 35 + 0.5 * 65 = 50, the x
        // midpoint of points 0 and 1.
        return (1-t) * bezierX(n-1, i, t)
                + t * bezierX(n-1, i+1, t);
    }

    // 计算当前数值，i为索引，n为阶数（控制点个数减一），t为进度百分比
    private float bezierY(int n, int i, float t) {
        // Same recursion as bezierX, applied to the y coordinates.
        if (n == 1) {
            // 最后一步，运算两个点
            return (1-t) * controlPoints.get(i).y
                    + t * controlPoints.get(i+1).y;
        }
        return (1-t) * bezierY(n-1, i, t)
                + t * bezierY(n-1, i+1, t);
    }

    private boolean isReady() {
        return (state & FLAG_READY) == FLAG_READY;
    }

    private boolean isAnimating() {
        return (state & FLAG_ANIMATING) == FLAG_ANIMATING;
    }

    private boolean isPaused() {
        return (state & FLAG_PAUSED) == FLAG_PAUSED;
    }

    private boolean isFinished() {
        return (state & FLAG_DONE) == FLAG_DONE;
    }

    public void onAnimationEnd() {

    }
    /**
     * 立即结束正在进行的动画，回到初始态
     */
    public void resetAnimation() {
        // Acts only after startAnimation has run. From 2, 5 or 7 it leaves state 1, which is
        // neither animating nor finished, so nothing is drawn until the next startAnimation.
        if (isAnimating() || isFinished()) {
            // Drops any pending tick so the handler does not move on after the reset.
            animHandler.removeMessages(MSG_TICK);
            pointIndex = 0;
            state &= ~FLAG_ANIMATING;
            state &= ~FLAG_PAUSED;
            state |= FLAG_READY;
            invalidate();
        }
    }

    /**
     * 开始画线，仅在初始态时生效
     * @param animate 是否以动画方式逐步画出，否则直接画完
     */
    public void startAnimation(boolean animate) {
        // Goes ahead from the initial state and also from the finished state, since both keep bit
        // 1; a run still short of its last sample (state 2) is ignored.
        if (!isReady()) {
            return;
        }
        // With currentPoint cleared, the first animated draw resets the path and moves to sample
        // 0.
        currentPoint = null;
        curvePoints = buildCurvePoints();

        state &= ~FLAG_READY;
        state |= animate ? FLAG_ANIMATING : FLAG_DONE;

        invalidate();
    }

    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {

                tickCount++;

                // 如果当前点在最后一个点之后
                if (pointIndex >= curvePoints.size()) {

                    removeMessages(MSG_TICK);
                    pointIndex = 0;
                    state &= ~FLAG_ANIMATING;
                    state &= ~FLAG_PAUSED;
                    state |= FLAG_DONE;

                } else {
                    if (pointIndex != curvePoints.size()-1 && pointIndex+1 >= curvePoints.size()) {
                        pointIndex = curvePoints.size()-1;
                    }
                    // A fresh copy of the sample, which onDraw joins to the path with lineTo.
                    currentPoint = new PointF(curvePoints.get(pointIndex).x, curvePoints.get(pointIndex).y);
                    // Reaching the last sample sets FLAG_DONE while FLAG_ANIMATING stays set, so
                    // one more draw and one more tick follow before the run stops.
                    if (pointIndex == curvePoints.size()-1) {
                        state |= FLAG_DONE;
                    }
                    pointIndex++;
                    invalidate();
                }
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Checked before isFinished because the last animated frame has both flags set.
        if (isAnimating()) {
            if (currentPoint == null) {
                path.reset();
                // Only the first frame of a run starts the path at sample 0; later frames just add
                // a line, so the path grows by one sample per frame.
                currentPoint = curvePoints.get(0);
                path.moveTo(currentPoint.x, currentPoint.y);
            }
            path.lineTo(currentPoint.x, currentPoint.y);
            canvas.drawPath(path, paint);

            // Removing before sending keeps at most one tick queued, even if several draws happen
            // between ticks.
            animHandler.removeMessages(MSG_TICK);
            animHandler.sendEmptyMessage(MSG_TICK);
        } else if (isFinished()) {
            // Rebuilds the whole path from the samples on each draw, so the finished curve
            // survives redraws.
            for (int i=0; i<curvePoints.size(); i++) {
                PointF pointF = curvePoints.get(i);
                if (i==0) {
                    path.reset();
                    path.moveTo(pointF.x, pointF.y);
                } else {
                    path.lineTo(pointF.x, pointF.y);
                }
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Measuring is left to View, so the width and height attributes do not size this view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


}
