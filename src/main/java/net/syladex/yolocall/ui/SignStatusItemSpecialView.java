/*
 * One sign-in day cell for a special slot. It inflates its layout and keeps four child views. A
 * caller sets the credit text, the day label and the finished state, then can run a delayed
 * animation on the icon. SignStatusListViewExt expects this type at child index 6.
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

public class SignStatusItemSpecialView extends RelativeLayout {

    private TextView mTvCreditValue;
    private TextView mTvCreditDayValue;
    private ImageView mImgCreditIcon;
    private ImageView mViewCreditFinishValue;

    /**
     * Construction context, used only to inflate the layout.
     */
    private Context mContext;

    public SignStatusItemSpecialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public SignStatusItemSpecialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignStatusItemSpecialView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.c6, this);
        mImgCreditIcon = findViewById(R.id.mn);
        mTvCreditValue = findViewById(R.id.a3f);
        mTvCreditDayValue = findViewById(R.id.a3d);
        mViewCreditFinishValue = findViewById(R.id.ml);
    }

    public void initItemStatus(boolean isFinish, int creditValue) {
        mTvCreditValue.setText("+" + creditValue);
        // The day label comes from integer division: 300 gives "Day 3" and 250 gives "Day 2".
        int day = creditValue / 100;
        mTvCreditDayValue.setText("Day " + day);
        // A finished cell shows the icon and shows the finish overlay at 40% alpha. The other
        // branch hides the icon and leaves the overlay's visibility and alpha as the layout or an
        // earlier call set them.
        if (isFinish) {
            mTvCreditValue.setVisibility(VISIBLE);
            mImgCreditIcon.setVisibility(VISIBLE);
            mViewCreditFinishValue.setAlpha(0.4f);
            mViewCreditFinishValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
        } else {
            mImgCreditIcon.setVisibility(GONE);
            mTvCreditValue.setVisibility(VISIBLE);
            mTvCreditDayValue.setVisibility(VISIBLE);
        }
    }

    public void startAnimation() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The animation starts after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation connectingDotsAnim = AnimationUtils.loadAnimation(getContext(), R.anim.o);
                // Only the icon animates here, while SignStatusItemViewExt also animates its
                // overlay.
                mImgCreditIcon.startAnimation(connectingDotsAnim);
            }
        }, 100);
    }
}
