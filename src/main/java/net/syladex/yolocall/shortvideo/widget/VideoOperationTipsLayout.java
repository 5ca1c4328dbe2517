/*
 * One-time gesture tip overlay whose dismissal is stored in CacheHelper. If the flag is already
 * stored, the view hides at construction and gets no click listener. Otherwise it animates in, and
 * each tap calls updateTips. The first tap switches the Lottie animation and text to the
 * double-tap tip. The second tap hides the overlay and stores the flag, so later instances stay
 * hidden.
 */
package net.syladex.yolocall.shortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import net.syladex.yolocall.base.cache.CacheHelper;

import net.syladex.indiacall.R;

public class VideoOperationTipsLayout extends LinearLayout {

    private LottieAnimationView mTipsAnimationView;

    private TextView mTipsTv;

    /**
     * 点击次数：
     * 0 -> 切换为双击提示
     * 1 -> 关闭提示
     */
    private int mClickTimes;

    public VideoOperationTipsLayout(Context context) {
        super(context);
        initUI(context);
    }

    public VideoOperationTipsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public VideoOperationTipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ep, this);
        mTipsAnimationView = findViewById(R.id.yt);
        mTipsTv = findViewById(R.id.yv);
        // Read with default false, so the tips show whenever the key has never been written.
        boolean doNotAgain = CacheHelper.getBoolean("sp_key_short_video_videos_did_see_operation_tips", false);
        if (doNotAgain) {
            setVisibility(GONE);
        } else {

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTips();
                }
            });

            // The entry animation and the click listener exist only in this branch;
            // already-dismissed instances get neither.
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.o));
            setVisibility(VISIBLE);
        }
    }

    public void updateTips() {
        if (mClickTimes == 0) {
            mTipsAnimationView.setAnimation("operationtips/double_click.json");
            mTipsAnimationView.playAnimation();
            mTipsTv.setText(R.string.ou);
        } else if (mClickTimes == 1) {
            // Second tap: animates out, hides, stops the Lottie view and stores the flag. Leaving
            // after only the first tap means the tips appear again next time.
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.m));
            setVisibility(GONE);
            mTipsAnimationView.cancelAnimation();
            // 记录已经看过提示
            CacheHelper.put("sp_key_short_video_videos_did_see_operation_tips", true);
        }
        // Counts every call, so taps after the second match neither branch and do nothing.
        mClickTimes += 1;
    }
}
