/*
 * Ad button that shows a seconds countdown and then swaps it for a clickable image button.
 * startCountDown shows the text, hides the button and starts a two-second timer. Each tick updates
 * the text, and the finish hides the text and shows the button. stopCountDown only cancels the
 * timer and leaves both views as they are.
 */
package net.syladex.yolocall.shortvideo.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;

/**
 * 视频贴片广告，广告按钮，带有倒计时器;
 *
 */

public class AdsCountDownButton extends LinearLayout {

    private TextView mCountDownTv;

    private ImageButton mCountDownImgBtn;

    /**
     * Built in the field initializer before initUI runs, but its callbacks touch the views only
     * after start(), by which time they are assigned.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up, so about 1998 ms left shows "2s" and about 998 ms shows "1s".
            Double count = Math.ceil(millisUntilFinished / 1000.0);
            mCountDownTv.setText(count.intValue() + "s");
        }

        @Override
        public void onFinish() {
            mCountDownTv.setVisibility(GONE);
            mCountDownImgBtn.setVisibility(VISIBLE);
        }
    };

    public AdsCountDownButton(Context context) {
        super(context);
        initUI(context);
    }

    public AdsCountDownButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public AdsCountDownButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.e8, this);
        mCountDownTv = findViewById(R.id.bp);
        mCountDownImgBtn = findViewById(R.id.bo);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Forwards to the image button, so taps on the countdown text or elsewhere in the layout
        // never reach this listener.
        mCountDownImgBtn.setOnClickListener(l);
    }

    public void startCountDown() {
        mCountDownTv.setVisibility(VISIBLE);
        mCountDownImgBtn.setVisibility(GONE);
        mCountDownTimer.start();
    }

    public void stopCountDown() {
        mCountDownTimer.cancel();
    }
}
