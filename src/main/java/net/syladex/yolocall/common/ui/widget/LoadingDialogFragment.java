/*
 * Shows a cancelable loading dialog whose two views play animations from anim resources, and
 * records whether it is showing so callers can check isShowing. setUpViews reads the view stored
 * by createContentView, and onStart animates the views found by setUpViews, so these hooks must
 * run in that order before the dialog starts. Either dismiss or the dialog's own dismissal clears
 * the flag, and onDismiss passes the dialog on to an optional listener.
 */
package net.syladex.yolocall.common.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.syladex.indiacall.R;

public class LoadingDialogFragment extends AbstractCustomDialogFragment {

    private ImageView catView;
    private View lineView;
    private Animation catAnimation;
    private Animation lineAnimation;
    private View rootView;
    /**
     * Set after showNow returns. Cleared in dismiss() and in onDismiss.
     */
    private boolean showing;
    public DialogInterface.OnDismissListener dismissListener;

    public LoadingDialogFragment() {
    }

    public LoadingDialogFragment(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    /**
     * showNow commits the fragment synchronously under the tag "Loading", so the fragment is
     * already added, and marked showing, when it is returned.
     */
    public static LoadingDialogFragment show(FragmentActivity context){
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.showNow(context.getSupportFragmentManager(), "Loading");
        return fragment;
    }

    public static LoadingDialogFragment showWithListener(FragmentActivity context, DialogInterface.OnDismissListener dismissListener){
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        // The listener is set before showing, so even an early dismissal reaches it.
        fragment.setDismissListener(dismissListener);
        fragment.showNow(context.getSupportFragmentManager(), "Loading");
        return fragment;
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.loading_dialog, null);
        return rootView;
    }

    @Override
    public void setUpViews() {
        catView = rootView.findViewById(R.id.cat);
        lineView = rootView.findViewById(R.id.line);
        catAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cat_animation);
        lineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.line_animation);

        // This cast requires the line view's parent in loading_dialog to be a LinearLayout; the
        // same params object is then changed on every repeat.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lineView.getLayoutParams();
        lineAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            // Fires only if the line animation repeats. Each repeat toggles the line width between
            // 30 and 60 px, e.g. 30 → 60 → 30, and any other starting width becomes 30 first.
            @Override
            public void onAnimationRepeat(Animation animation) {
                if (params.width == 30) {
                    params.width = 60;
                } else {
                    params.width = 30;
                }
                lineView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        // The listener may be null, as it is after the no-argument constructor and show().
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        catView.startAnimation(catAnimation);
        lineView.startAnimation(lineAnimation);
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        super.showNow(manager, tag);
        showing = true;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
