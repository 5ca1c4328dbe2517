/*
 * Holds the view models, activity, root view and a request position shared by the reward card
 * adapters, and gives them show and hide helpers for that root view. Subclasses supply click
 * binding and data loading; init calls bindClick before bindData, so the views must already be
 * bound. resetPosition runs from the constructor and from subclasses after server replies. It sets
 * the position back to -1 and posts true to the pending flag, which click handlers read before
 * starting a request.
 */
package net.syladex.yolocall.credit.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditStatusViewModel;
import net.syladex.yolocall.support.event.Callback;

public abstract class BaseRewardAdapter implements Callback {

    CreditDataViewModel creditRepository;
    CreditStatusViewModel creditStatus;
    CloudConfigViewModel sceneConfig;
    FragmentActivity activity;

    View rootView;
    /**
     * Holds -1 when no reply is being handled; subclasses store a reply's error code here only
     * until they reset it.
     */
    int position;

    BaseRewardAdapter(@NonNull CreditDataViewModel creditRepository, @NonNull CreditStatusViewModel creditStatus, @NonNull CloudConfigViewModel sceneConfig, @NonNull FragmentActivity activity) {
        this.creditRepository = creditRepository;
        this.creditStatus = creditStatus;
        this.sceneConfig = sceneConfig;
        this.activity = activity;
        resetPosition();
    }

    public abstract void onResume();

    public abstract BaseRewardAdapter bindClick();


    public abstract BaseRewardAdapter bindLayout(@NonNull RelativeLayout relativeLayout, View... views);


    public abstract BaseRewardAdapter bindViews(View... views);

    protected abstract void bindData();

    public BaseRewardAdapter init() {
        bindClick();
        bindData();
        return this;
    }

   void resetPosition() {
        position = -1;
        // postValue applies the value later on the main thread, so this can also be called from a
        // worker thread, as the delayed reset after a successful claim does.
        creditStatus.getPending().postValue(true);
    }

    void setPosition(int position) {
        this.position = position;
    }

    boolean hasPosition() {
        return position != -1;
    }

    void hideView() {
        rootView.setVisibility(View.GONE);
    }

    void showView() {
        rootView.setVisibility(View.VISIBLE);
    }

    boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    boolean isHidden() {
        return rootView.getVisibility() == View.GONE;
    }

    void onEmpty() {
    }

    void applyVisibility(boolean hidding) {
        if (hidding) {
            hideView();
        } else {
            showView();
        }
    }

    void onNotEmpty() {
    }

    @Override
    public void onEvent(@NonNull Object param) {

    }

}
