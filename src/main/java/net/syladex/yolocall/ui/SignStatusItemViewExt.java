/*
 * One ordinary sign-in day cell. It inflates its layout and keeps four child views. A caller sets
 * the credit text, the day label and the finished state, then can run a delayed animation.
 * SignStatusListViewExt expects this type at every child index except 6.
 */
package net.syladex.yolocall.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.syladex.indiacall.R;

public class SignStatusItemViewExt extends RelativeLayout {

    private TextView mTvCreditValue;
    private TextView mTvCreditDayValue;
    private ImageView mImgCreditIcon;
    private ImageView mViewDayFinishValue;
    /**
     * Construction context, used only to inflate the layout.
     */
    private Context mContext;

    public SignStatusItemViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }


    public SignStatusItemViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignStatusItemViewExt(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.c5, this);
        mImgCreditIcon = findViewById(R.id.mm);
        mTvCreditValue = findViewById(R.id.a3e);
        mTvCreditDayValue = findViewById(R.id.a3c);
        mViewDayFinishValue = findViewById(R.id.mk);
    }

    public void initItemStatus(boolean isFinish, int creditValue) {
        mTvCreditValue.setText("+" + creditValue);
        // The day label comes from integer division: 100 gives "Day 1" and 199 also gives "Day 1".
        int day = creditValue / 100;
        mTvCreditDayValue.setText("Day " + day);
        // A finished cell shows the icon and shows the finish overlay at 40% alpha. The other
        // branch hides the icon and leaves the overlay as it was.
        if (isFinish) {
            mTvCreditValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
            mViewDayFinishValue.setAlpha(0.4f);
            mViewDayFinishValue.setVisibility(VISIBLE);
            mImgCreditIcon.setVisibility(VISIBLE);
        } else {
            mImgCreditIcon.setVisibility(GONE);
            mTvCreditValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
        }
    }

    public void startAnimation() {
        // The Handler binds to the calling thread's Looper, so a thread with one is required. The
        // animation starts after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation connectingDotsAnim = AnimationUtils.loadAnimation(getContext(), R.anim.o);
                mImgCreditIcon.startAnimation(connectingDotsAnim);
                // One Animation instance drives both the icon and the finish overlay.
                mViewDayFinishValue.startAnimation(connectingDotsAnim);
            }
        }, 100);
    }
}
