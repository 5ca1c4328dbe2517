/*
 * Drives the credit reward button: it shows a reward icon with a countdown while the video wait
 * runs, hides both once the wait is over, and starts a claim when the icon is tapped. Callers wire
 * it with setFragment and initViews before bindData, bindClick and bindViews, because those
 * methods dereference the fragment and views stored there. A tap passes three guards, shows
 * loading and calls RewardManager.openBox1. The resetState observer hides loading, picks a dialog,
 * toast or visibility by error code, and re-arms the countdown.
 */
package net.syladex.yolocall.credit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.clock.Clock;
import net.syladex.yolocall.credit.CreditFragment;
import net.syladex.yolocall.credit.CreditManager;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.dialog.TimeUtil;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditStatusViewModel;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;
import net.syladex.yolocall.http.BaseResponse2;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.credit.CreditStatus;

public class CreditRewardPresenter extends BaseRewardAdapter {

    private ImageView iconView;
    private TextView creditText;
    private TextView timerText;
    private CreditFragment fragment;

    public CreditRewardPresenter(@NonNull CreditDataViewModel creditRepository, @NonNull CreditStatusViewModel creditStatus, @NonNull CloudConfigViewModel sceneConfing, @NonNull FragmentActivity activity) {
        super(creditRepository, creditStatus, sceneConfing, activity);
    }

    /**
     * Shows the countdown and hands CreditManager an absolute deadline when RewardManager reports
     * any wait left; zero or a negative value hides the view and timer instead.
     */
    private void startCountdown() {
        long seconds = RewardManager.getInstance().getVideoWaitRemaining();
        if (seconds > 0) {
            onNotEmpty();
            // seconds is a long, so the product is computed in long; 90 seconds left gives a
            // deadline of Clock.now() + 90000.
            CreditManager.getInstance().trackRewardClick(iconView, Clock.now() + seconds * 1000);

        } else {
            onEmpty();
        }
    }

    private void updateTimerText() {
        // Reads the remaining wait fresh on each call instead of counting down locally, so the
        // text follows RewardManager.
        timerText.setText(TimeUtil.formatSecondsHms(RewardManager.getInstance().getVideoWaitRemaining()));
    }

    /**
     * Runs the base adapter's empty handling first, then hides the root view and the timer
     * together; onNotEmpty below is the mirror image.
     */
    @Override
    void onEmpty() {
        super.onEmpty();
        hideView();
        timerText.setVisibility(View.GONE);
    }

    @Override
    void onNotEmpty() {
        super.onNotEmpty();
        showView();
        timerText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindData() {
        // Fills the credit label from the cached cloud config with the same gk format the cloud
        // config observer uses, so a later config update overwrites this text.
        creditText.setText(activity.getResources().getString(R.string.gk, CloudConfigManager.getInstance().getConfig().getCreditPlay()));
        //Calculate time.
        startCountdown();
    }

    @Override
    public BaseRewardAdapter bindClick() {
        // Every tap goes through onClaimClicked and its guards, never straight to the reward call.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClaimClicked(view);
            }
        });
        return this;
    }

    /**
     * Stores the views used by the other bind methods and the visibility helpers, then sets the
     * starting visibility from RewardManager: a finished wait hides icon and timer, a running wait
     * shows them.
     */
    public BaseRewardAdapter initViews(ImageView iconView, TextView creditText, View rootView, TextView timerText) {
        this.iconView = iconView;
        this.creditText = creditText;
        this.rootView = rootView;
        this.timerText = timerText;

        if(RewardManager.getInstance().isVideoWaitOver()){
            onEmpty();
        }else{
            onNotEmpty();
        }
        return this;
    }


    @Override
    public BaseRewardAdapter bindViews(View... views) {
        if (creditRepository != null && activity != null) {
            // Observed with the activity as lifecycle owner, so callbacks arrive only while it is
            // started and stop when it is destroyed.
            creditRepository.getResetState().observe(activity, new Observer<BaseResponse2<CreditStatus>>() {
                @Override
                public void onChanged(BaseResponse2<CreditStatus> response) {
                    fragment.hideLoading();

                    // The position is set from the error code before branching. Codes 7, 8, -17
                    // and default reset it at once, success resets it after a delay.
                    setPosition(response.getErrorCode());
                    switch (response.getErrorCode()) {
                        case 0:
                            // The credit amount is narrowed to int; the share dialog is offered
                            // from 600 upward, so 600 credits shows it and 599 does not.
                            int credits = (int) response.getData().getCredits();
                            DialogConfig config = new DialogConfig()
                                    .setRewardCredits(credits)
                                    .setTitle(CreditDialogHelper.formatCredits(credits))
                                    .setMessage(CreditDialogHelper.getCreditHint(activity, credits, response.getData().isPlayVideo()))
                                    .setShowShareDialog(credits >= 600)
                                    .setDoubleOffered(response.getData().isPlayVideo());
                            CreditDialogHelper.showCreditDialog(activity, config);

                            // Reset the position after a short delay.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        resetPosition();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            // After a successful claim the countdown is shown again and re-armed
                            // with the server's nextAfter seconds.
                            onNotEmpty();
                            // The 1000L literal keeps the multiplication in long; a nextAfter of
                            // 30 gives Clock.now() + 30000.
                            CreditManager.getInstance().trackRewardClick(iconView, Clock.now() + response.getData().getNextAfter() * 1000L);
                            break;
                        // Re-arms the timer with the server's wait. Visibility stays as it is.
                        case 7:
                            resetPosition();
                            CreditManager.getInstance().trackRewardClick(iconView, Clock.now() + response.getData().getNextAfter() * 1000L);
                            break;
                        case 8:
                            resetPosition();
                            CreditManager.getInstance().trackRewardClick(iconView, Clock.now() + response.getData().getNextAfter() * 1000L);
                            ToastHelper.showShortToast(activity, true, R.string.g8);
                            break;
                        // Shows the gr toast and hides icon and timer without re-arming; the
                        // default branch does the same with a different toast flag and text.
                        case -17:
                            ToastHelper.showShortToast(activity, true, R.string.gr);
                            resetPosition();
                            onEmpty();
                            break;
                        default:
                            resetPosition();
                            onEmpty();
                            ToastHelper.showShortToast(activity, false, R.string.h0);
                    }

                    // Runs after every branch, the default one included.
                    CreditManager.getInstance().onRewardClicked(activity);

                }
            });


            // The posted Boolean is ignored; visibility is recomputed from RewardManager's wait
            // state on each emission.
            creditStatus.getLoggedIn().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean status) {
                    if (RewardManager.getInstance().isVideoWaitOver()) {
                        onEmpty();
                    } else {
                        onNotEmpty();
                    }
                }
            });

            // Each credit emission serves only as a tick: the value is ignored and the timer text
            // is rebuilt from the remaining wait.
            creditStatus.getCredit().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    updateTimerText();
                }
            });

            sceneConfig.getCloudConfigData().observe(activity, new Observer<CloudConfigResponse>() {
                @Override
                public void onChanged(CloudConfigResponse response) {
                    // A null response or an empty creditPlay leaves the label as bindData set it.
                    if (response != null && !TextUtils.isEmpty(response.getCreditPlay())) {
                        creditText.setText(activity.getResources().getString(R.string.gk, response.getCreditPlay()));
                    }

                    if (response != null) {
                        TextUtils.isEmpty(response.getCreditPlay());
                    }
                }
            });
        }
        return this;
    }

    private void onClaimClicked(View view) {
        // The checks run in a fixed order and the first failing one shows its toast and returns:
        // isVisible from the base adapter, then an unfinished video wait, then a pending flag that
        // is not true.
        if (isVisible()) {
            ToastHelper.showShortToast(view.getContext(), true, R.string.gi);
            return;
        }
        if (RewardManager.getInstance().isVideoWaitOver() == false) {
            ToastHelper.showShortToast(view.getContext(), true, R.string.ga);
            return;
        }
        if (creditStatus.getPending().getValue() == false) {
            ToastHelper.showShortToast(view.getContext(), true, R.string.g8);
            return;
        }
        // Clearing pending makes later taps fail the third check with the g8 toast until pending
        // is set back to true; postValue applies the change later on the main thread.
        creditStatus.getPending().postValue(false);

        //1.show loading.
        fragment.showLoading();
        //2.trigger ads.
        RewardManager.getInstance().openBox1(activity.getApplicationContext(), AdCatRewardHelper.getRewardStatus(activity));
    }

    /**
     * The stored fragment shows loading on a claim and hides it in the resetState observer, so it
     * must be set before either runs.
     */
    public CreditRewardPresenter setFragment(CreditFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Override
    public BaseRewardAdapter bindLayout(@NonNull RelativeLayout rootView, View... views) {
        return null;
    }

    @Override
    public void onResume() {

    }

}
