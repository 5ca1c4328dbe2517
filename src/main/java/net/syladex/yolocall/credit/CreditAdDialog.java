/*
 * Shows a centered result dialog for a rewarded ad record and, when the record is loaded, submits
 * the reward and shows the server's answer. bindViews fills the three view fields that bindContent
 * and the observer use later. bindContent either shows the reward amount and stops, or calls
 * recordAdClick and then observeCreditData. The shared creditObserver switches the dialog to a
 * success state, a toast-and-dismiss state or a retry state, depending on the response, and its
 * retry click calls recordAdClick again.
 */
package net.syladex.yolocall.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ad.helper.AdNameUtils;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.http.ApiConfig;
import net.syladex.yolocall.http.BaseResponse2;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.model.TaskReward;

public class CreditAdDialog extends BaseDialog {
    private ImageView statusImage;
    private LinearLayout rewardLayout;
    private TextView statusText;
    public AdRecord adBean;

    public CreditAdDialog(FragmentActivity fragmentActivity, @NonNull AdRecord adRecord) {
        super(fragmentActivity);
        this.adBean = adRecord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener runs on every show, so the entrance animation replays each time the dialog
        // is shown again.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getContentView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.an));
            }
        });
    }

    public void show() {
        // Window attributes are changed after super.show() and written back with setAttributes, so
        // the centered, full-width, wrap-height size and zero decor padding apply to the displayed
        // window.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.co;
    }

    private void updateRewardVisibility() {
        if (adBean.isLoaded()){
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.vl);
    }

    @Override
    public void bindContent() {
        // A missing record, or a getRewardCredits() of zero, closes the dialog before any view is
        // touched. getRewardCredits() is the value shown as the reward and submitted as the reward.
        if (adBean == null || adBean.getRewardCredits() == 0) {
            dismiss();
            return;
        }
        updateRewardVisibility();
        // Until a response arrives, tapping the status text only closes the dialog; the failure
        // branch of creditObserver replaces this listener with claimClickListener.
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A record that is not loaded gets the reward-amount state and sends no request, so no
        // observer is attached either.
        if (!adBean.isLoaded()) {
            statusImage.setImageResource(R.mipmap.b2);
            statusText.setText("+" + CreditDialogHelper.formatCredits(adBean.getRewardCredits()) + "Credits");
            rewardLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Both calls are overridable, so a subclass changes the submitted record and the watched
        // LiveData without changing this flow.
        recordAdClick();
        observeCreditData();
    }

    @Override
    public void bindViews() {
        statusImage = getContentView().findViewById(R.id.nv);
        rewardLayout = getContentView().findViewById(R.id.pi);
        statusText = getContentView().findViewById(R.id.a36);
    }

    public void observeCreditData() {
        // The view model instance is shared at activity scope, and the observation is bound to the
        // activity's lifecycle, not the dialog's.
        CreditDataViewModel creditDataViewModel = ViewModelProviders.of(activity).get(CreditDataViewModel.class);
        creditDataViewModel.getRewardState().observe(activity, creditObserver);
    }

    /**
     * Package-visible so a subclass can attach it to a different LiveData; it reads activity and
     * the views only when a value arrives.
     */
    Observer creditObserver = new Observer<BaseResponse2<ApiConfig>>() {
        @Override
        public void onChanged(BaseResponse2<ApiConfig> apiConfig) {
            if (apiConfig.isSuccess()) {
                statusImage.setImageResource(R.mipmap.b6);
                statusText.setText(activity.getResources().getString(R.string.gx,
                        CreditDialogHelper.formatCredits(adBean.getRewardCredits())));
                // On success the dialog stays open; the full-screen ad is shown only once the user
                // dismisses it.
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdCatFullHelper.showAd(activity, "ad_scenes_play_clean");
                    }
                });
            } else {
                // Code 2 is the only failure that ends the dialog; every other failure leaves it
                // open in a retry state.
                if (apiConfig.getCode() == 2) {
                    ToastHelper.showLongToast(activity.getApplicationContext(), false, R.string.oq);
                    dismiss();
                    return;
                }
                statusImage.setImageResource(R.mipmap.b2);
                rewardLayout.setVisibility(View.VISIBLE);
                statusText.setText(activity.getResources().getString(R.string.fe));
                // A retry resubmits through recordAdClick, and its result comes back through this
                // same observer.
                statusText.setOnClickListener(claimClickListener);
            }
        }
    };

    private View.OnClickListener claimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            recordAdClick();
        }
    };

    /**
     * Builds the reward record from the ad's timestamps, its load state, the platform prefix of
     * its ad id and its credit amount, stamped with today's date as yyyy-MM-dd.
     */
    public void recordAdClick() {
        TaskReward taskReward = new TaskReward();
        taskReward.setDate(DateUtils2.formatNow("yyyy-MM-dd"));
        taskReward.setStartTime(adBean.getShowTime());
        taskReward.setEndTime(adBean.getClickTime());
        taskReward.setClickTime(adBean.getLoadTime());
        taskReward.setDone(adBean.isLoaded());
        taskReward.setPlatform(AdNameUtils.getPrefix(adBean.getAdId()));
        taskReward.setReward(adBean.getRewardCredits());
        RewardManager.getInstance().requestAdBoxDouble(getContext(), taskReward);
    }
}
