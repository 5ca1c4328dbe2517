/*
 * Drives the timed credit box: a label shows the configured amount, and the root view with a
 * countdown text is shown while a cooldown remains and hidden once it is over. A click only opens
 * the box when the root view is hidden, the cooldown is over and pending is true. It then sets
 * pending to false, shows the fragment's loading state and asks the reward manager to open the
 * box. Claim replies hide loading, show a tip dialog or a toast, restart countdown tracking from
 * the reply's next-after value, and restore pending. setFragment and bindViews(ImageView,
 * TextView, View, TextView) must run before init and before any reply arrives.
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
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;
import net.syladex.yolocall.http.BaseResponse2;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.credit.CreditStatus;
import net.syladex.yolocall.credit.CreditFragment;
import net.syladex.yolocall.credit.CreditManager;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.dialog.TimeUtil;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditStatusViewModel;
import net.syladex.yolocall.config.clock.Clock;

public class RewardAdapter extends BaseRewardAdapter {

    private ImageView iconView;
    private TextView cleanTextView;
    private TextView countView;

    private CreditFragment creditFragment;

    public RewardAdapter(@NonNull CreditDataViewModel creditRepository, @NonNull CreditStatusViewModel creditStatus, @NonNull CloudConfigViewModel sceneConfig, @NonNull FragmentActivity activity) {
        super(creditRepository, creditStatus, sceneConfig, activity);
    }

    @Override
    public void onResume() {
    }

    //刷新冷却时间
    private void refreshCooldown() {
        // The remaining cooldown is multiplied by 1000 before being added to Clock.currentTime();
        // e.g. 90 remaining gives a deadline of now + 90000. Zero or less hides the view and
        // starts no tracking.
        long cooldown = RewardManager.getInstance().getCooldownRemaining();
        if (cooldown > 0) {
            onNotEmpty();
            CreditManager.getInstance().trackCreditClick(iconView, Clock.currentTime() + cooldown * 1000);
        } else {
            onEmpty();
        }
    }

    //刷新金币时间显示
    private void updateCountText() {
        // Runs on every coin change; the text shows the cooldown left at that moment, not the coin
        // value.
        countView.setText(TimeUtil.formatSecondsHms(RewardManager.getInstance().getCooldownRemaining()));
    }

    /**
     * Hides the countdown text together with the root view; onNotEmpty shows both.
     */
    @Override
    void onEmpty() {
        super.onEmpty();
        hideView();
        countView.setVisibility(View.GONE);
    }

    @Override
    void onNotEmpty() {
        super.onNotEmpty();
        showView();
        countView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindData() {
        // Reads the cached config once; the cloud config observer later replaces the text when a
        // non-empty value arrives.
        cleanTextView.setText(activity.getResources().getString(R.string.gk, CloudConfigManager.getInstance().getConfig().getCreditClean()));
        refreshCooldown();
    }


    @Override
    public BaseRewardAdapter bindClick() {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view);
            }
        });
        return this;
    }

    @Override
    public BaseRewardAdapter bindViews(View... params) {
        if (creditRepository == null || activity == null) {
            return this;
        }
        creditRepository.getClaimState().observe(activity, new Observer<BaseResponse2<CreditStatus>>() {
            @Override
            public void onChanged(BaseResponse2<CreditStatus> response) {
                // The loading started in handleClick ends on every reply code, so creditFragment
                // must already be set.
                creditFragment.hideLoading();
                // The response code is stored as position, and every branch then resets it to -1
                // (success after a second).
                setPosition(response.getErrorCode());
                switch (response.getErrorCode()) {
                    case 0:
                        // Credits are truncated to int; the tip dialog offers doubling only when
                        // the reply says a video can be played.
                        int coin = (int) (response.getData().getCredits());
                        DialogConfig tipDialog = new DialogConfig()
                                .setRewardCredits(coin)
                                .setTitle(CreditDialogHelper.formatCredits(coin))
                                .setMessage(CreditDialogHelper.getCreditHint(activity, coin, response.getData().isPlayVideo()))
                                .setShowShareDialog(coin >= 600)
                                .setDoubleOffered(response.getData().isPlayVideo());
                        CreditDialogHelper.showCreditTipDialog(activity, tipDialog);

                        // The reset runs on a worker thread after one second, so pending stays
                        // false and clicks keep showing the g8 toast for that second.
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

                        onNotEmpty();
                        // The reply's next-after value is scaled like the cooldown in
                        // refreshCooldown: times 1000, added to the current clock time.
                        CreditManager.getInstance().trackCreditClick(iconView, Clock.currentTime() + response.getData().getNextAfter() * 1000);
                        break;
                    // Codes 7 and 8 keep the current visibility and only restart tracking; 8 also
                    // shows the g8 toast that blocked clicks show.
                    case 7:
                        resetPosition();
                        CreditManager.getInstance().trackCreditClick(iconView, Clock.currentTime() + response.getData().getNextAfter() * 1000);
                        break;
                    case 8:
                        resetPosition();
                        CreditManager.getInstance().trackCreditClick(iconView, Clock.currentTime() + response.getData().getNextAfter() * 1000);
                        ToastHelper.showShortToast(activity, true, R.string.g8);
                        break;
                    // Code -17 and unknown codes hide the root view and countdown; unknown codes
                    // also show the h0 error toast.
                    case -17:
                        resetPosition();
                        onEmpty();
                        break;
                    default:
                        resetPosition();
                        onEmpty();
                        ToastHelper.showShortToast(activity, false, R.string.h0);
                }
                // Runs after every reply code, including failures.
                CreditManager.getInstance().onFinishClicked(activity);
            }
        });

        // The enabled value is ignored; each change re-evaluates visibility from the cooldown
        // state.
        creditStatus.getFeatureEnabled().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean featureEnabled) {
                if (RewardManager.getInstance().isCooldownOver()) {
                    onEmpty();
                } else {
                    onNotEmpty();
                }
            }
        });
        creditStatus.getCoins().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer coins) {
                updateCountText();
            }
        });
        //监听云端配置金币数量
        sceneConfig.getCloudConfigData().observe(activity, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse cloudConfig) {
                if (cloudConfig != null && !TextUtils.isEmpty(cloudConfig.getCreditClean())) {
                    cleanTextView.setText(activity.getResources().getString(R.string.gk, cloudConfig.getCreditClean()));
                }
            }
        });
        return this;
    }

    public BaseRewardAdapter bindViews(ImageView creditIconView, TextView cleanTextView, View rootView, TextView countView) {
        this.iconView = creditIconView;
        this.cleanTextView = cleanTextView;
        this.rootView = rootView;
        this.countView = countView;
        // Sets the first visibility as soon as the views are known, before init runs
        // refreshCooldown.
        if (RewardManager.getInstance().isCooldownOver()) {
            onEmpty();
        } else {
            onNotEmpty();
        }
        return this;
    }

    /**
     * A visible root view means a cooldown is still being shown, so the click only shows the gi
     * toast; the next check asks the manager directly. The ad helper's reward status is sent with
     * the open request.
     */
    private void handleClick(View v) {
        if (isVisible()) {
            ToastHelper.showShortToast(v.getContext(), true, R.string.gi);
            return;
        }
        //判断倒计时
        if (!RewardManager.getInstance().isCooldownOver()) {
            ToastHelper.showShortToast(v.getContext(), true, R.string.ga);
            return;
        }
        //判断pending
        boolean isPending = creditStatus.getPending().getValue();
        if (!isPending) {
            ToastHelper.showShortToast(v.getContext(), true, R.string.g8);
            return;
        }
        creditStatus.getPending().postValue(false);
        creditFragment.showLoading();
        RewardManager.getInstance().openBox2(activity.getApplicationContext(), AdCatRewardHelper.getRewardStatus(activity));
    }

    public RewardAdapter setFragment(CreditFragment creditFragment) {
        this.creditFragment = creditFragment;
        return this;
    }

    @Override
    public BaseRewardAdapter bindLayout(@NonNull RelativeLayout relativeLayout, View... params) {
        return null;
    }
}
