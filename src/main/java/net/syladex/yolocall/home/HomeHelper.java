/*
 * Static helpers behind the home screen. HomeActivity calls onHomeCreated for startup work, routes
 * its intent action codes to the dialog methods here, and uses getTabIndex to turn a fragment tag
 * into a bottom-bar position. The dialog methods read their data from the activity's current
 * intent, so they depend on HomeActivity having set the intent that carried the action. SPUtils
 * preferences carry state between launches, such as the home-entry counter and the last prompt
 * time used by the stars dialog.
 */
package net.syladex.yolocall.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import net.syladex.indiacall.R;
import net.syladex.yolocall.AppInitializer;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.yolocall.browser.BrowserLauncher;
import net.syladex.yolocall.call.CallFragment;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.ui.CommonDialogFragment;
import net.syladex.yolocall.core.utils.CallFeedbackPlayer;
import net.syladex.yolocall.credit.CreditFragment;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.fcm.bean.NotifyActivityBean;
import net.syladex.yolocall.fcm.bean.NotifyInviteBean;
import net.syladex.yolocall.analytics2.HomeReportUtils;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.framework.config.FeatureSwitch;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase.credit.CreditPrefKeys;
import net.syladex.yolocall.cloud.update.VersionUpdateChecker;
import net.syladex.yolocall.home.dialog.StarsDialogFragment;
import net.syladex.yolocall.invite.InviteHelper;
import net.syladex.yolocall.secondnumber.SecNumFragment;
import net.syladex.yolocall.secondnumber.SecNumStateDispatcher;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;

public class HomeHelper {

    /**
     * Runs the startup work in order. It preloads CallFeedbackPlayer, reports the home open, and
     * defers AppInitializer.initOnce by 200 ms on the main handler. It then pushes the current
     * second-number state to listeners, loads feature switches and starts a cloud version check.
     */
    public static void onHomeCreated(BaseActivity activity) {

        CallFeedbackPlayer.preload();

        HomeReportUtils.reportHomeOpen(activity);

        MainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppInitializer.initOnce(activity);
            }
        }, 200);

        refreshSecondNumberState();

        FeatureSwitch.getInstance().load(activity.getApplicationContext());

        // Forced or suggested update from the cloud config.
        new VersionUpdateChecker(activity.getSupportFragmentManager()).checkVersion();
    }


    /**
     * setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone, which
     * lets a non-activity context start it.
     */
    public static void startNewTask(@NonNull Context context, @NonNull Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a credit tip dialog from the NotifyInviteBean in "fcm_invite_extra" and shows it
     * after 1560 ms. Its button reports the click, opens invite sharing and dismisses the dialog.
     * If building it throws, for example because the extra is absent, the error is printed and no
     * dialog appears.
     */
    public static void showInstallRewardDialog(final FragmentActivity activity) {

        if (activity == null || activity.getIntent() == null) return;

        try {

            final NotifyInviteBean invite = (NotifyInviteBean) activity.getIntent().getParcelableExtra("fcm_invite_extra");
            // The credit count is turned into text for the format arguments; for example, 50
            // becomes "50".
            String content = activity.getResources().getString(R.string.jw, invite.getInviteUser(), invite.getCredit() + "");
            final DialogConfig config = new DialogConfig()
                    .setRewardCredits(invite.getCredit())
                    .setTitle(CreditDialogHelper.formatCredits(invite.getCredit()))
                    .setMessage(content)
                    .setPositiveText(activity.getResources().getString(R.string.g7))

                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InviteReportUtils.reportInviteClick(activity, "ud_fcm_invite_reward");

                            InviteHelper.openShare(activity, "invite_success_dialog");

                            CreditDialogHelper.dismissCreditTipDialog();
                        }
                    });

            InviteReportUtils.reportInviteFcmShowWindow(activity, invite.getCount());
            CreditDialogHelper.showCreditTipDialogDelayed(activity, config, 1560);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog built from the NotifyActivityBean in "fcm_activity_extra".
     * When isOpenInapp is true, the button opens the URL with BrowserLauncher. Otherwise it sends
     * an ACTION_VIEW intent through a chooser titled with the link text.
     */
    public static void showActivityDialog(final FragmentActivity activity) {

        if (activity == null || activity.getIntent() == null) return;

        final NotifyActivityBean activityBean = (NotifyActivityBean) activity.getIntent().getParcelableExtra("fcm_activity_extra");

        CommonDialogFragment commonDialogFragment = new CommonDialogFragment()
                .setContent(activityBean.getLinkText(),
                        activityBean.getExtraText(),
                        activityBean.getBtn(),
                        activityBean.getOpenImg());

        commonDialogFragment.setCancelable(false);
        if (activityBean.isOpenInapp()) {
            commonDialogFragment.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // inner open
                    BrowserLauncher.launch(activity, activityBean.getUrl(), activityBean.getLinkText());
                }
            });
        } else {
            commonDialogFragment.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction("android.intent.action.VIEW");
                    browserIntent.setData(Uri.parse(activityBean.getUrl()));
                    activity.startActivity(Intent.createChooser(browserIntent, activityBean.getLinkText()));

                }
            });
        }

        // showNow adds the dialog right away under the tag "activities", rather than on a later
        // pending transaction.
        commonDialogFragment.showNow(activity.getSupportFragmentManager(), "activities");


    }

    /**
     * Maps a fragment tag to its bottom-bar position in the item order built by
     * HomeActivity.initBottomNavigation. A null or unknown tag gives 0, the call tab; for example,
     * CreditFragment's simple name gives 2.
     */
    public static int getTabIndex(String tag) {
        int index = 0;
        if (CallFragment.class.getSimpleName().equals(tag)) {
            index = 0;
        } else if (SecNumFragment.class.getSimpleName().equals(tag)) {
            index = 1;
        } else if (CreditFragment.class.getSimpleName().equals(tag)) {
            index = 2;
        }
        return index;
    }

    /**
     * Inside HomeActivity it just switches to the credit tab. From any other activity it starts
     * HomeActivity with action 1001, which setupDrawer routes to the same openWifiSettings call,
     * and then finishes the caller.
     */
    public static void openHome(@NonNull Activity activity) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).openWifiSettings();
        } else {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("key_extra_action", 1001);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * As in startNewTask, any existing flags are overwritten by FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startNewTaskActivity(@NonNull Context context, @NonNull Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 从系统通讯录拨打电话
     */
    public static void handleSystemContactDial(FragmentActivity activity) {
        if (activity == null || activity.getIntent() == null) return;

        Callee callee = activity.getIntent().getParcelableExtra("key_extra_callee_dial_from_system_contact");
        // Without the callee extra nothing happens; otherwise the callee goes to
        // CallHelper.showConfirmIfNotSelf.
        if (callee == null) return;

        CallHelper.showConfirmIfNotSelf(activity, callee);
    }

    /**
     * Every call counts one home entry, even when no dialog shows. The dialog needs at least three
     * entries including this one, fewer than two star clicks, and either the call-time or the
     * add-credit flag. It then shows on the first eligible entry, or again once two or more days
     * have passed since the stored time, which is reset each time it shows. Example: a stored
     * count of 2 becomes 3, so with clickCount 0, isAddCredit true and no stored time, the dialog
     * shows and the time is saved.
     */
    public static void showStarsDialogIfNeeded(FragmentManager fragmentManager) {

        boolean isClickCallTime = SPUtils.getInstance().getBoolean("sp_key_call_key_is_call_time");
        boolean isAddCredit = SPUtils.getInstance().getBoolean(CreditPrefKeys.addCreditKey);

        int clickCount = SPUtils.getInstance().getInt("sp_key_call_key_click_stars_num", 0);
        int enterHomeCount = SPUtils.getInstance().getInt("sp_key_short_home_key_is_enter_home", 0);
        // 用户进入了多少次APP
        SPUtils.getInstance().put("sp_key_short_home_key_is_enter_home", enterHomeCount + 1);
        if ((enterHomeCount + 1) >= 3 && (clickCount < 2) && (isClickCallTime || isAddCredit)) {
            final StarsDialogFragment dialog = new StarsDialogFragment();
            dialog.withCancelable(false);
            // show again only once at least two days have passed since the last time
            String stringTime = SPUtils.getInstance().getString("sp_key_short_home_key_is_span_2_day", "");
            if (!TextUtils.isEmpty(stringTime)) {
                // getTimeSpanByNow gives the stored time minus now in whole days, so negating it
                // gives the days elapsed. For example, a time saved three days ago yields 3.
                long spanDay = -TimeUtils.getTimeSpanByNow(stringTime, 86400000);
                if (spanDay >= 2) {
                    dialog.showNow(fragmentManager, "stars");
                    SPUtils.getInstance().put("sp_key_short_home_key_is_span_2_day", TimeUtils.getNowString());
                }
            } else {
                dialog.showNow(fragmentManager, "stars");
                SPUtils.getInstance().put("sp_key_short_home_key_is_span_2_day", TimeUtils.getNowString());
            }

            // Skip only dismisses the dialog. The listener is set after showNow, and it is set
            // even when the two-day check kept the dialog from showing.
            dialog.withListener(new StarsDialogFragment.OnSkipListener() {
                @Override
                public void onSkip() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Notifies SecNumStateDispatcher listeners with true as soon as one owned number is expiring
     * soon, and with false after checking them all; an empty list also notifies false. When the
     * list or its numbers are missing, no listener is notified.
     */
    public static void refreshSecondNumberState() {
        OwnNumbers ownNumberList = SecondNumberUtils.loadNumberList();
        if (ownNumberList != null && ownNumberList.numbers != null) {
            for (OwnNumberBean ownNumber : ownNumberList.numbers) {
                if (SecondNumberUtils.isExpiringSoon(ownNumber.expireTime)) {
                    SecNumStateDispatcher.getInstance().notifyListeners(true);
                    return;
                }
            }
            SecNumStateDispatcher.getInstance().notifyListeners(false);
        }
    }
}
