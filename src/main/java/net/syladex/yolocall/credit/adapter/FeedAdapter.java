/*
 * Drives the daily sign-in card: a label shows the configured credit amount, sign-day checks and
 * sign-status replies hide or show the root view, and a click sends a sign request.
 * bindViews(TextView, View) must set the label and root view before init. bindViews(View...)
 * registers observers tied to the activity's lifecycle. Credit-info replies store the streak count
 * and credit list used by the feed dialog and restore the pending flag. A click only proceeds
 * while pending is true, and then sets it to false.
 */
package net.syladex.yolocall.credit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.profile.UserProfile;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;
import net.syladex.yolocall.http.BaseResponse2;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.credit.SignInDetail;
import net.syladex.yolocall.data.credit.SignInInfo;
import net.syladex.yolocall.credit.CreditFeedDialog;
import net.syladex.yolocall.credit.CreditManager;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditStatusViewModel;

public class FeedAdapter extends BaseRewardAdapter {

    TextView feedView;
    /**
     * Streak count from the last code-0 credit-info reply; the feed dialog is passed feedLimit -
     * 1, e.g. 2 for a count of 3, and is skipped while this is 0.
     */
    private int feedLimit;
    private int[] feedSlots;

    public FeedAdapter(@NonNull CreditDataViewModel creditRepository, @NonNull CreditStatusViewModel creditStatus, @NonNull CloudConfigViewModel sceneConfig, @NonNull FragmentActivity activity) {
        super(creditRepository, creditStatus, sceneConfig, activity);
    }


    @Override
    public void onResume() {
    }

    /**
     * A new sign day hides the root view; any other day shows it.
     */
    private void refreshState() {
        if (RewardManager.getInstance().isNewSignDay()) {
            onEmpty();
        } else {
            onNotEmpty();
        }
    }


    @Override
    public BaseRewardAdapter bindClick() {

        feedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        });
        return this;
    }

    @Override
    void onEmpty() {
        super.onEmpty();
        hideView();
    }

    @Override
    void onNotEmpty() {
        super.onNotEmpty();
        showView();
    }


    @Override
    protected void bindData() {

        CloudConfigManager.getInstance().getConfig();
        RewardManager.getInstance().requestSignStatus(activity.getApplicationContext());
        // The label first uses the cached config; the cloud config observer replaces it whenever a
        // non-empty value arrives.
        feedView.setText(activity.getResources().getString(R.string.gk, CloudConfigManager.getInstance().getConfig().getCreditFeed()));
        if (AuthManager.getInstance(activity.getApplicationContext()).getCurrentUser() != null) {
            AuthManager.getInstance(activity.getApplicationContext()).getCurrentUser().getUserProfile().getCountryCode();
        }

        refreshState();
    }

    @Override
    public BaseRewardAdapter bindViews(View... params) {
        if (creditRepository == null || activity == null) {
            return this;
        }
        // A failed reply changes nothing. An empty last sign date hides the view and returns
        // before the dismiss listeners are notified. Otherwise the view is hidden when isSameDay
        // matches that yyyy-MM-dd date and shown when it does not.
        creditRepository.getPlayState().observe(activity, new Observer<BaseResponse2<SignInDetail>>() {
            @Override
            public void onChanged(BaseResponse2<SignInDetail> response) {
                if (!response.isSuccess()) {
                    return;
                }
                if (TextUtils.isEmpty(response.getData().getLastSignDate())) {
                    onEmpty();
                    return;
                } else {
                    if (RewardManager.getInstance().isSameDay(response.getData().getLastSignDate(), "yyyy-MM-dd")) {
                        onEmpty();
                    } else {
                        onNotEmpty();
                    }
                }
                CreditManager.getInstance().notifyDismissListeners();

            }
        });
        creditRepository.getCreditInfo().observe(activity, new Observer<BaseResponse2<SignInInfo>>() {
            @Override
            public void onChanged(BaseResponse2<SignInInfo> response) {
                // The error code stays in position only until the resetPosition that every branch
                // below calls, so pending returns to true after each reply.
                setPosition(response.getErrorCode());
                switch (response.getErrorCode()) {
                    case 0:
                        // Only code 0 replaces the streak data; codes 7 and -17 keep the previous
                        // values without a message, and any other code also shows the h0 error
                        // toast.
                        feedLimit = response.getData().getContinueCount();
                        feedSlots = response.getData().getCreditList();
                        resetPosition();
                        break;
                    case 7:
                        resetPosition();
                        break;
                    case -17:
                        resetPosition();
                        break;
                    default:
                        resetPosition();
                        ToastHelper.showShortToast(activity, false, R.string.h0);
                }
                CreditManager.getInstance().notifyDismissListeners();

            }
        });

        // The VIP value itself is not read. Any change re-checks the sign day and, when the view
        // ends up shown and streak data exists, opens the feed dialog.
        creditStatus.getVip().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVip) {
                if (RewardManager.getInstance().isNewSignDay()) {
                    onEmpty();
                } else {
                    onNotEmpty();
                    if (feedSlots != null && feedLimit > 0) {
                        CreditFeedDialog.showFeedDialog(activity, feedSlots, feedLimit - 1);
                    }
                }
            }
        });

        //监听云端配置金币数量
        sceneConfig.getCloudConfigData().observe(activity, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse cloudConfig) {
                if (cloudConfig != null && !TextUtils.isEmpty(cloudConfig.getCreditFeed())) {
                    feedView.setText(activity.getResources().getString(R.string.gk, cloudConfig.getCreditFeed()));
                }
            }
        });
        //监听用户信息
        creditRepository.getUserProfile2().observe(activity, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile profile) {
                if (profile == null)
                    return;
                profile.getCountryCode();
            }
        });

        return this;
    }

    /**
     * Must run before init, because bindClick uses feedView and bindData calls hideView or
     * showView on rootView.
     */
    public BaseRewardAdapter bindViews(TextView countView, View rootView) {
        this.feedView = countView;
        this.rootView = rootView;
        return this;
    }

    /**
     * Before a new sign day, a click only shows a toast and reopens the feed dialog. On a new day
     * it needs pending to be true. It then posts false, so further clicks show the g8 toast until
     * a reply resets pending, and asks the reward manager to sign.
     */
    private void handleClick(View v) {
        //判断切换到下一天
        if (!RewardManager.getInstance().isNewSignDay()) {
            ToastHelper.showShortToast(v.getContext(), true, R.string.gb);
            if (feedSlots != null && feedLimit > 0) {
                CreditFeedDialog.showFeedDialog(activity, feedSlots, feedLimit - 1);
            }
            return;
        }
        //判断pending
        boolean isPending = creditStatus.getPending().getValue();
        if (!isPending) {
            ToastHelper.showShortToast(v.getContext(), true, R.string.g8);
            return;
        }
        creditStatus.getPending().postValue(false);
        RewardManager.getInstance().requestSign(activity.getApplicationContext());
    }


    @Override
    public BaseRewardAdapter bindLayout(@NonNull RelativeLayout relativeLayout, View... params) {
        return null;
    }
}
