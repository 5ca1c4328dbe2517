/*
 * Plays a short burst of seven fading, rising ball images and can also float a credit amount label
 * above them. The constructor inflates the layout and builds every ball animator once. start() and
 * startWithText() both run randomWaterBallAnimation(), which plays those shared animators on a
 * staggered delay schedule. startWithText() first sets the label, then fades and scales it in.
 * When that fade-in ends, a listener builds and starts the upward drift and fade-out of the label.
 * Positions come from the coin_flow_width and coin_flow_height dimensions, plus literal pixel
 * offsets.
 */
package net.syladex.yolocall.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import net.syladex.yolocall.common.credit.ui.StrokeTextView;
import net.syladex.indiacall.R;

public class CoinFlowView extends RelativeLayout {

    /**
     * The seven ball images looked up from the inflated layout; each one is driven only by its
     * matching fade and translation animator below.
     */
    private ImageView mWaterBall;
    private ImageView mWaterBall2;
    private ImageView mWaterBall3;
    private ImageView mWaterBall4;
    private ImageView mWaterBall5;
    private ImageView mWaterBall6;
    private ImageView mWaterBall7;

    private StrokeTextView mStCreditShort;

    /**
     * Alpha animators built once in initView and reused by every run; the keyframes rise to 0.6,
     * dip slightly, then reach 0, so each ball ends invisible.
     */
    private ObjectAnimator fadeWaterBall;
    private ObjectAnimator fadeWaterBall2;
    private ObjectAnimator fadeWaterBall3;
    private ObjectAnimator fadeWaterBall4;
    private ObjectAnimator fadeWaterBall5;
    private ObjectAnimator fadeWaterBall6;
    private ObjectAnimator fadeWaterBall7;

    /**
     * Path animators whose update listeners copy each evaluated Point into the ball's X and Y;
     * they are also built once and shared by all calls.
     */
    private ValueAnimator translationWaterBall;
    private ValueAnimator translationWaterBall2;
    private ValueAnimator translationWaterBall3;
    private ValueAnimator translationWaterBall4;
    private ValueAnimator translationWaterBall5;
    private ValueAnimator translationWaterBall6;
    private ValueAnimator translationWaterBall7;

    private ObjectAnimator mFadeTextIn;
    private ObjectAnimator mFadeTextOut;
    private ObjectAnimator mScaleXTextIn;
    private ObjectAnimator mScaleYTextIn;
    /**
     * Recreated each time mFadeTextIn ends, because its start X is read from the label's position
     * at that moment.
     */
    private ValueAnimator mTranslationTextOut;

    /**
     * Every constructor chains down to the three-argument one, so initView runs exactly once
     * whichever one the inflater or caller uses.
     */
    public CoinFlowView(Context context) {
        this(context, null);
    }

    public CoinFlowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below only work if view_coin_flow defines all
        // eight ids.
        LayoutInflater.from(context).inflate(R.layout.view_coin_flow, this);
        mWaterBall = findViewById(R.id.water_ball);
        mWaterBall2 = findViewById(R.id.water_ball_2);
        mWaterBall3 = findViewById(R.id.water_ball_3);
        mWaterBall4 = findViewById(R.id.water_ball_4);
        mWaterBall5 = findViewById(R.id.water_ball_5);
        mWaterBall6 = findViewById(R.id.water_ball_6);
        mWaterBall7 = findViewById(R.id.water_ball_7);

        mStCreditShort = findViewById(R.id.st_credit_short);
        mFadeTextIn = ObjectAnimator.ofFloat(mStCreditShort, "alpha", 0.0F, 0.6F);
        mFadeTextIn.setDuration(800);
        // Six keyframes give five equal 240 ms segments over 1200 ms; alpha holds at 0.6 for the
        // first 960 ms and fades to 0 only in the last 240 ms.
        mFadeTextOut = ObjectAnimator.ofFloat(mStCreditShort, "alpha", 0.6F, 0.6F, 0.6F, 0.6F, 0.6F, 0.0F);
        mFadeTextOut.setDuration(1200);

        // The scale ends at 1.5 and nothing resets it; the next startWithText restarts it from
        // 0.5.
        mScaleXTextIn = ObjectAnimator.ofFloat(mStCreditShort, "scaleX", 0.5F, 1.5F);
        mScaleYTextIn = ObjectAnimator.ofFloat(mStCreditShort, "scaleY", 0.5F, 1.5F);
        mScaleXTextIn.setDuration(800);
        mScaleYTextIn.setDuration(800);

        mFadeTextIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Pins the label to 200 px above the coin_flow_height line before it fades in, so
                // every run starts from the same baseline wherever the previous drift left it.
                mStCreditShort.setY(getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // X is kept at the label's current value, so the drift is purely vertical: a rise
                // of 300 px, for example from y 400 to y 100 when coin_flow_height is 600.
                Point startPoint = new Point((int) mStCreditShort.getX(), getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
                Point endPoint = new Point((int) mStCreditShort.getX(), getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
                mTranslationTextOut = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
                mTranslationTextOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point point = (Point) animation.getAnimatedValue();
                        mStCreditShort.setX(point.x);
                        mStCreditShort.setY(point.y);
                    }
                });
                mTranslationTextOut.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Puts the label back on its start line once the rise finishes; it is
                        // already invisible because the fade-out runs for the same 1200 ms.
                        mStCreditShort.setY(getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mTranslationTextOut.setDuration(1200);


                // play().with() starts the drift and the fade-out together, so the label rises
                // while it holds its alpha and then vanishes near the top.
                AnimatorSet textSet = new AnimatorSet();
                textSet.play(mTranslationTextOut).with(mFadeTextOut);
                textSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // ball animation
        fadeWaterBall = ObjectAnimator.ofFloat(mWaterBall, "alpha", 0.0F, 0.6F, 0.5F, 0.0F);
        fadeWaterBall.setDuration(1200);
        // Literal offsets such as 50 and 100 are raw pixels, while the height comes from
        // getDimensionPixelOffset; ball one moves up 300 px and left to x 0 on the default
        // interpolator.
        Point startPoint = new Point(50, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 100);
        Point endPoint = new Point(0, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 400);
        translationWaterBall = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        translationWaterBall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mWaterBall.setX(point.x);
                mWaterBall.setY(point.y);
            }
        });
        translationWaterBall.setDuration(1200);

        fadeWaterBall2 = ObjectAnimator.ofFloat(mWaterBall2, "alpha", 0.0F, 0.6F, 0.5F, 0.0F);
        fadeWaterBall2.setDuration(1600);
        // Multiplying before dividing keeps integer precision; with a width of 700 px, ball two
        // moves from x 400 to x 500 while rising 450 px.
        Point startPoint2 = new Point(4 * getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 7, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 50);
        Point endPoint2 = new Point(5 * getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 7, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
        translationWaterBall2 = ValueAnimator.ofObject(new PointEvaluator(), startPoint2, endPoint2);
        translationWaterBall2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mWaterBall2.setX(point.x);
                mWaterBall2.setY(point.y);
            }
        });
        translationWaterBall2.setDuration(1600);

        fadeWaterBall3 = ObjectAnimator.ofFloat(mWaterBall3, "alpha", 0.0F, 0.6F, 0.5F, 0.0F);
        fadeWaterBall3.setDuration(1200);
        Point startPoint3 = new Point(60, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
        Point endPoint3 = new Point(90, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 400);
        translationWaterBall3 = ValueAnimator.ofObject(new PointEvaluator(), startPoint3, endPoint3);
        translationWaterBall3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mWaterBall3.setX(point.x);
                mWaterBall3.setY(point.y);
            }
        });
        translationWaterBall3.setDuration(1200);
        // Only balls three to seven use AccelerateInterpolator, so they start slowly and speed up
        // toward their end points; balls one and two keep the animator's default curve.
        translationWaterBall3.setInterpolator(new AccelerateInterpolator());

        fadeWaterBall4 = ObjectAnimator.ofFloat(mWaterBall4, "alpha", 0.0F, 0.6F, 0.5F, 0.0F);
        fadeWaterBall4.setDuration(1200);
        Point startPoint4 = new Point(20, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
        Point endPoint4 = new Point(40, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 450);
        translationWaterBall4 = ValueAnimator.ofObject(new PointEvaluator(), startPoint4, endPoint4);
        translationWaterBall4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mWaterBall4.setX(point.x);
                mWaterBall4.setY(point.y);
            }
        });
        translationWaterBall4.setDuration(1200);
        translationWaterBall4.setInterpolator(new AccelerateInterpolator());

        fadeWaterBall5 = ObjectAnimator.ofFloat(mWaterBall5, "alpha", 0.0F, 0.6F, 0.4F, 0.0F);
        fadeWaterBall5.setDuration(1600);
        Point startPoint5 = new Point(5 * getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 7, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 90);
        // Ball five moves the other way from ball two: from 5/7 to 4/7 of the width, for example
        // from x 500 to x 400 at width 700.
        Point endPoint5 = new Point(4 * getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 7, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
        translationWaterBall5 = ValueAnimator.ofObject(new PointEvaluator(), startPoint5, endPoint5);
        translationWaterBall5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mWaterBall5.setX(point.x);
                mWaterBall5.setY(point.y);
            }
        });
        translationWaterBall5.setDuration(1600);
        translationWaterBall5.setInterpolator(new AccelerateInterpolator());

        fadeWaterBall6 = ObjectAnimator.ofFloat(mWaterBall6, "alpha", 0.0F, 0.6F, 0.4F, 0.0F);
        fadeWaterBall6.setDuration(1600);
        Point startPoint6 = new Point(4 * getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 7, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 70);
        Point endPoint6 = new Point(3 * getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 7, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 500);
        translationWaterBall6 = ValueAnimator.ofObject(new PointEvaluator(), startPoint6, endPoint6);
        translationWaterBall6.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mWaterBall6.setX(point.x);
                mWaterBall6.setY(point.y);
            }
        });
        translationWaterBall6.setInterpolator(new AccelerateInterpolator());
        translationWaterBall6.setDuration(1600);

        fadeWaterBall7 = ObjectAnimator.ofFloat(mWaterBall7, "alpha", 0.0F, 0.6F, 0.3F, 0.0F);
        // Ball seven has the shortest run at 800 ms, and its alpha dips to 0.3 rather than 0.5
        // before it vanishes.
        fadeWaterBall7.setDuration(800);
        Point startPoint7 = new Point(5 * getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 7, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 200);
        // The end X is half the width, for example 350 px at width 700, so this ball drifts toward
        // the centre.
        Point endPoint7 = new Point(getResources().getDimensionPixelOffset(R.dimen.coin_flow_width) / 2, getResources().getDimensionPixelOffset(R.dimen.coin_flow_height) - 400);
        translationWaterBall7 = ValueAnimator.ofObject(new PointEvaluator(), startPoint7, endPoint7);
        translationWaterBall7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mWaterBall7.setX(point.x);
                mWaterBall7.setY(point.y);
            }
        });
        translationWaterBall7.setInterpolator(new AccelerateInterpolator());
        translationWaterBall7.setDuration(800);
    }

    /**
     * Start offsets in ms are: balls one and two 0, five 200, six 400, three 500, seven 600, four
     * 900. The last to finish is ball four at 900 + 1200 = 2100 ms.
     */
    private void randomWaterBallAnimation() {
        final AnimatorSet set = new AnimatorSet();
        // Balls one and two start at once, with no delay; their sets have different lengths (1200
        // and 1600 ms), so the set ends with the longer pair.
        set.play(translationWaterBall).with(fadeWaterBall).with(translationWaterBall2).with(fadeWaterBall2);
        set.start();

        final AnimatorSet set2 = new AnimatorSet();
        set2.play(translationWaterBall3).with(fadeWaterBall3);
        // A Handler built with no arguments binds to the calling thread's Looper, so this method
        // must be called from a Looper thread such as the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                set2.start();
            }
        }, 500);

        final AnimatorSet set3 = new AnimatorSet();
        set3.play(translationWaterBall4).with(fadeWaterBall4);
        final Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                set3.start();
            }
        }, 900);

        final AnimatorSet set4 = new AnimatorSet();
        set4.play(translationWaterBall5).with(fadeWaterBall5);
        final Handler handler4 = new Handler();
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                set4.start();
            }
        }, 200);

        final AnimatorSet set5 = new AnimatorSet();
        set5.play(translationWaterBall6).with(fadeWaterBall6);
        final Handler handler5 = new Handler();
        handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                set5.start();
            }
        }, 400);

        final AnimatorSet set6 = new AnimatorSet();
        set6.play(translationWaterBall7).with(fadeWaterBall7);
        final Handler handler6 = new Handler();
        handler6.postDelayed(new Runnable() {
            @Override
            public void run() {
                set6.start();
            }
        }, 600);
    }

    /**
     * Plays only the ball burst; the label keeps whatever alpha it had, which is 0 after
     * construction unless the layout sets otherwise.
     */
    public void start() {
        randomWaterBallAnimation();
    }

    public void startWithText(long postGold) {
        // The amount is turned into a string and passed as the format argument of
        // credit_common_title; for example, 25 becomes "25".
        mStCreditShort.setText(getResources().getString(R.string.credit_common_title, String.valueOf(postGold)));
        AnimatorSet textIn = new AnimatorSet();
        // Fade and both scale animators start together and last 800 ms each; the listener on
        // mFadeTextIn then triggers the drift-out, while the balls start right away alongside.
        textIn.play(mFadeTextIn).with(mScaleXTextIn).with(mScaleYTextIn);
        textIn.start();

        randomWaterBallAnimation();
    }
}
