/*
 * Starts an animation on a view and changes the view's visibility when the animation begins, not
 * when it ends. Each call sets a new listener on the given Animation, so if one Animation is
 * shared between calls, only the latest call's listener stays on it.
 */
package net.syladex.yolocall.call;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimationUtils {

    public static void showView(final View view, Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible as the animation starts, so the view is shown while the animation
                // runs.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    public static void hideView(final View view, Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // INVISIBLE keeps the view's layout space, unlike GONE, so surrounding views do
                // not shift.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
}
