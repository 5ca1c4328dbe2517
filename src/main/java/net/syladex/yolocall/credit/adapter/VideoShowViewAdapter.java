/*
 * Drives the rewarded-video card: an image starts a rewarded ad, and a count text or a loading
 * spinner shows the remaining video times or that no ad is ready. The ad listener fills one
 * AdRecord across show, click, reward and close callbacks. saveAdRecord turns that record into a
 * TaskRecord and sends it through the reward manager. Session replies with code 0 build a reward
 * dialog, shown at once in the foreground and otherwise kept for dismissDialog. bindViews must run
 * before init and observe, since both use the bound views.
 */
package net.syladex.yolocall.credit.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.AppUtil;
import net.syladex.yolocall.base.widget.ChrysanthemumLoadingView;
import net.syladex.yolocall.common.ad.bean.AdRecord;
import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;
import net.syladex.yolocall.common.ad.helper.AdNameUtils;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.analytics2.AdReports;
import net.syladex.yolocall.http.BaseResponse2;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.model.TaskRecord;
import net.syladex.yolocall.data.credit.CreditQuota;
import net.syladex.yolocall.credit.CreditManager;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.viewmodel.AdRewardViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditStatusViewModel;

public class VideoShowViewAdapter {


    private ChrysanthemumLoadingView loadingView;
    private TextView countView;
    private FragmentActivity activity;
    /**
     * Fetched lazily from the activity's ViewModelProvider on the first observe call.
     */
    private AdRewardViewModel creditViewModel;
    private ImageView adImageView;
    /**
     * Dialog config kept from a reply that arrived while the app was in the background; cleared
     * once shown or dismissed.
     */
    private DialogConfig rewardDialog;
    private AdRecord adRecord;
    private CreditStatusViewModel creditStatus;
    private CreditDataViewModel creditRepository;

    /**
     * Show and open callbacks record the ad id and start time. A click stores its moment in
     * loadTime, which later becomes the task's click time. A reward, or a close without a reward,
     * stores the end moment in clickTime.
     */
    private IAdVideoShowListener adListener = new IAdVideoShowListener() {
        @Override
        public void onAdOpened(String adId, String extra) {

            // Every callback except onAdClicked creates a record on demand; onAdClicked ignores
            // clicks when no record exists.
            if (adRecord == null) {
                adRecord = new AdRecord();
            }
            adRecord.setAdId(adId);
            adRecord.setShowTime(System.currentTimeMillis());
        }

        @Override
        public void onAdClicked(String adId, String extra, int code) {
            if (adRecord == null) {
                return;
            }
            adRecord.setLoadTime(System.currentTimeMillis());
        }

        @Override
        public void onAdRewarded() {
            if (adRecord == null) {
                adRecord = new AdRecord();
            }
            // Marking the record loaded lets onAdClosed skip a second report for the same ad.
            adRecord.setLoaded(true);
            adRecord.setClickTime(System.currentTimeMillis());
            saveAdRecord();
        }

        @Override
        public void onAdClosed(String adId) {
            if (adRecord == null) {
                adRecord = new AdRecord();
            }
            // A rewarded ad was already saved in onAdRewarded, so closing only clears the record.
            if (adRecord.isLoaded()) {
                adRecord.reset();
                return;
            }
            // A close without a reward is saved with loaded still false, so the task is reported
            // as not done.
            adRecord.setClickTime(System.currentTimeMillis());
            saveAdRecord();

            adRecord.reset();

        }

        @Override
        public void onAdShow(String adId, String extra) {
            if (adRecord == null) {
                adRecord = new AdRecord();
            }
            adRecord.setAdId(adId);
            adRecord.setShowTime(System.currentTimeMillis());
        }
    };

    public VideoShowViewAdapter(CreditDataViewModel creditRepository, CreditStatusViewModel creditStatus, FragmentActivity activity) {
        this.creditRepository = creditRepository;
        this.creditStatus = creditStatus;
        this.activity = activity;
    }

    public VideoShowViewAdapter init() {
        bindClick();
        trackAndRefresh();
        return this;
    }

    private void bindClick() {
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: pending must be true, a video reward must be available, and
                // the ad must be ready; an ad that is not ready triggers a preload so a later
                // click can succeed.
                boolean isPending = creditStatus.getPending().getValue();
                if (!isPending) {
                    ToastHelper.showShortToast(v.getContext(), true, R.string.g8);
                    return;
                }
                if (!RewardManager.getInstance().isVideoRewardAvailable()) {
                    ToastHelper.showShortToast(v.getContext(), true, R.string.gg);
                    return;
                }
                // 视频还未加载
                if (!AdCatRewardHelper.isRewardReady(activity)) {
                    ToastHelper.showShortToast(v.getContext(), true, R.string.gh);
                    AdCatRewardHelper.preloadRewardAd(activity);
                    return;
                }
                // The scene name matches the one reported on entry in trackAndRefresh.
                AdCatRewardHelper.showRewardAd(activity, adListener, "ad_scenes_video_reward");
            }
        });
    }

    private void showCountView() {
        countView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    private void showZeroCount() {
        countView.setVisibility(View.VISIBLE);
        countView.setText(String.valueOf(0));
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    private void showLoading() {
        countView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    /**
     * With no reward available the count shows at once; otherwise the spinner runs until the ad is
     * ready. The final setText runs in every branch, so the number shown is always
     * getRemainingVideoTimes().
     */
    private void refreshState() {
        if (!RewardManager.getInstance().isVideoRewardAvailable()) {
            showZeroCount();
        } else {
            if (!AdCatRewardHelper.isRewardReady(activity)) {
                showLoading();
            } else {
                showCountView();
            }

        }

        countView.setText(String.valueOf(RewardManager.getInstance().getRemainingVideoTimes()));
    }

    private void saveAdRecord() {
        // The long difference is compared with 0.5, so only an end time at least 1 ms after the
        // start is reported; e.g. equal times skip the report.
        if (adRecord.getClickTime() - adRecord.getShowTime() < 0.5) {
            return;
        }
        TaskRecord taskRecord = new TaskRecord();
        // The date comes from DateUtils2.format with the yyyy-MM-dd pattern, and the platform
        // comes from the prefix helper applied to the ad id.
        taskRecord.setDate(DateUtils2.format("yyyy-MM-dd"));
        taskRecord.setStartTime(adRecord.getShowTime());
        taskRecord.setEndTime(adRecord.getClickTime());
        taskRecord.setClickTime(adRecord.getLoadTime());
        taskRecord.setDone(adRecord.isLoaded());
        taskRecord.setPlatform(AdNameUtils.getPrefix(adRecord.getAdId()));
        RewardManager.getInstance().requestAdVideo(activity.getApplicationContext(), taskRecord, adRecord.isLoaded());
    }

    private void trackAndRefresh() {
        AdReports.reportSceneEnter(activity, "ad_scenes_video_reward");
        refreshState();
    }

    /**
     * Shows a reward dialog kept from a background reply and clears it, so it appears only once;
     * does nothing when none is held.
     */
    public void dismissDialog() {
        if (rewardDialog != null) {
            CreditDialogHelper.showCreditDialog(activity, rewardDialog);
            rewardDialog = null;
        }
    }

    public void onDestroy() {

    }

    public VideoShowViewAdapter observe() {
        if (creditRepository == null || activity == null) {
            return this;
        }
        creditRepository.getSessionState().observe(activity, new Observer<BaseResponse2<CreditQuota>>() {
            @Override
            public void onChanged(BaseResponse2<CreditQuota> response) {

                // Code 0 opens the reward dialog, with a close button when isAllowed is false.
                // Code 7 is silent, 8 shows the gg toast that is also used when no video reward is
                // available, and other codes show h0. Refresh listeners are notified for every
                // code.
                switch (response.getErrorCode()) {
                    case 0:
                        showRewardDialog(activity, (int) (response.getData().getCredit()), !response.getData().isAllowed());
                        break;
                    case 7:

                        break;
                    case 8:
                        ToastHelper.showShortToast(activity, true, R.string.gg);
                        break;
                    default:
                        ToastHelper.showShortToast(activity, false, R.string.h0);

                }
                CreditManager.getInstance().notifyRefreshListeners();

            }
        });
        creditStatus.getResetFlag().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                refreshState();
            }
        });
        // The view model is created and asked to check rewards only on the first call; later calls
        // reuse it and just add observers.
        if (creditViewModel == null) {
            this.creditViewModel = ViewModelProviders.of(activity).get(AdRewardViewModel.class);
            creditViewModel.checkReward(activity);
        }
        creditViewModel.getRewardAvailable().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                refreshState();
            }
        });
        return this;
    }

    /**
     * The loading view and the count text are looked up by id inside the given layout.
     */
    public VideoShowViewAdapter bindViews(LinearLayout rootView, ImageView adImageView) {
        this.adImageView = adImageView;
        this.loadingView = rootView.findViewById(R.id.ez);
        this.countView = rootView.findViewById(R.id.a31);
        return this;
    }

    private void showRewardDialog(Activity context, int reward, boolean showCloseButton) {
        // Only rewards of 600 or more set showShareDialog; 599 does not.
        rewardDialog = new DialogConfig()
                .setTitle(CreditDialogHelper.formatCredits(reward))
                .setPositiveText("")
                .setRewardCredits(reward)
                .setShowShareDialog(reward >= 600)
                .setDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rewardDialog = null;
                    }
                });
        // With a close button the dialog gets the gf negative text, the ge message and no
        // progress; without one it gets the gd message and shows progress.
        if (showCloseButton) {
            rewardDialog.setNegativeText(context.getResources().getString(R.string.gf));
            rewardDialog.setMessage(context.getResources().getString(R.string.ge));
        } else {
            rewardDialog.setMessage(context.getResources().getString(R.string.gd));
        }

        rewardDialog.setShowCloseButton(showCloseButton);
        rewardDialog.setShowProgress(!showCloseButton);
        // In the background the config stays in rewardDialog, so dismissDialog can show it later.
        if (!AppUtil.isAppInForeground()) {
            return;
        }
        // Cleared right after scheduling, so a later dismissDialog does not show it a second time.
        CreditDialogHelper.showCreditDialogDelayed(this.activity, rewardDialog, 0);
        rewardDialog = null;
    }
}
