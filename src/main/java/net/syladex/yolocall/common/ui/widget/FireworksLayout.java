/*
 * Inflates a fireworks layout into this frame. When startFireworksAnimator is called, it starts
 * each child of the inner relative layout as a FireworksView after its own random delay, and
 * removes each child from that layout once its animation set ends. Every child there must be a
 * FireworksView, because each one is cast. Finished children have already been removed, so a later
 * call starts only the children still present.
 */
package net.syladex.yolocall.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Random;

import net.syladex.indiacall.R;

public class FireworksLayout extends FrameLayout {
    private View mRootView;
    private RelativeLayout mFireWorksView;

    public FireworksLayout(Context context) {
        this(context, null);
    }

    public FireworksLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireworksLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mRootView = inflate(getContext(), R.layout.credit_fireworks_layout, this);
        mFireWorksView = mRootView.findViewById(R.id.rl_fire_works);
    }

    public void startFireworksAnimator(){
        int fireCount = mFireWorksView.getChildCount();
        for(int i = 0;i < fireCount; i++){
            final FireworksView fireworksView = (FireworksView)mFireWorksView.getChildAt(i);
            // The delay is nextInt(8) times 100, so it is one of 0, 100, ..., 700 ms, which
            // staggers the bursts.
            fireworksView.startAfterDelay(new Random().nextInt(8) * 100,new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFireWorksView.removeView(fireworksView);
                }
            });
        }
    }
}
