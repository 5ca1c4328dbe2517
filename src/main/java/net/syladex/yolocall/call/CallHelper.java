/*
 * Routes a callee, whether given directly, rebuilt from a stored contact record or resolved from
 * the phone's contact picker, through checks to a confirmation dialog or straight to the calling
 * screen, and builds outgoing SIP calls. The dialog path checks SIP registration and calling one's
 * own number, then shows one confirm dialog. callNumber validates the number asynchronously, then
 * needs RECORD_AUDIO, waiting on PermissionViewModel if it must ask, before startCallingActivity
 * runs. makeCallAsync builds the pjsua2 call on a worker thread. SipManager's singleton account
 * and the SipRegistrationHelper.registered flag are shared state read throughout; the remaining
 * helpers hang up calls, toggle speaker and mute, and open the result page.
 */
package net.syladex.yolocall.call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.concurrent.Callable;

import async.task.callback.TaskCallback;
import net.syladex.indiacall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.permission.PermissionUtil;
import net.syladex.yolocall.base.permission.PermissionViewModel;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.call.confirm.CallConfirmDialogFragment;
import net.syladex.yolocall.call.picker.ContactImporter;
import net.syladex.yolocall.call.result.CallResultActivity;
import net.syladex.yolocall.common.ad.helper.AdCallHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.profile.UserProfile;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.core.utils.PresenceBuddy;
import net.syladex.yolocall.core.utils.SipAccount;
import net.syladex.yolocall.core.utils.SipCall;
import net.syladex.yolocall.core.utils.SipManager;
import net.syladex.yolocall.core.utils.SipRegistrationHelper;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;

/**
 * Helper for starting call, hanging up call, opening call result page.
 */
public class CallHelper {

    /**
     * Called by startCallingActivity right after it asks for the calling screen to start, so it
     * fires before that screen is actually shown.
     */
    public interface CallStartListener {
        void onCallStarted();
    }

    /**
     * Built from SipManager's class name, so log lines written here appear under the same tag as
     * SipManager's.
     */
    public static final String TAG = SipManager.class.getSimpleName();

    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;

    /**
     * Intent extra keys; EXTRA_CALLEE is also the argument key in the confirm dialog's Bundle.
     */
    public static final String EXTRA_CALLING_INFO = "extra_name_for_calling_info";
    public static final String EXTRA_CALLEE = "extra_name_for_callee";
    public static final String EXTRA_REMAIN_CREDIT = "extra_name_for_calling_remain_credit";

    /**
     * -------------------- DialogFragment/Dialog --------------------
     */
    private static final String CALL_CONFIRM_DIALOG_TAG = "call_confirm_dialog_show_tag";


    /**
     * 显示呼叫确认弹窗, 已有的同名弹窗会先被关闭
     *
     * @param activity 作为 Dialog 需要被 DialogFragment 依赖的 Activity
     * @param callee   被呼叫号码的信息
     */
    public static void showConfirmDialog(FragmentActivity activity, Callee callee) {
        if (activity == null || callee == null) {
            return;
        }
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Looking up the previous dialog by tag keeps at most one confirm dialog on screen; a
        // second request replaces the first.
        final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(CALL_CONFIRM_DIALOG_TAG);
        if (prev != null) {
            ((BaseDialogFragment) prev).dismiss();
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_CALLEE, callee);
        CallConfirmDialogFragment dialogFragment = new CallConfirmDialogFragment();
        dialogFragment.setArguments(b);
        // show() runs its own transaction with the same tag, which is what a later lookup finds.
        dialogFragment.show(activity.getSupportFragmentManager(),
                CALL_CONFIRM_DIALOG_TAG);
    }

    /**
     * 先检测并弹出确认弹窗
     *
     * @param activity 作为 Dialog 需要被 DialogFragment 依赖的 Activity
     * @param callee   被呼叫号码的信息
     */
    public static void startCallWithConfirm(FragmentActivity activity, Callee callee) {
        if (activity == null || callee == null) {
            return;
        }
        // Registration is checked before the self-call check; a failed check also starts an
        // account update, so a later attempt may pass.
        if (!checkSipRegistered(activity)) {
            ToastHelper.showLongToast(
                    BaseApplication.getAppContext(), false, R.string.a7);
            return;
        }
        if (isSelfCall(activity, callee)) {
            ToastHelper.showLongToast(
                    BaseApplication.getAppContext(), false, R.string.a8);
            return;
        }
        showConfirmDialog(activity, callee);
    }

    /**
     * 只检查是否拨打自己的号码, 再弹出确认弹窗
     *
     * @param activity 作为 Dialog 需要被 DialogFragment 依赖的 Activity
     * @param callee   被呼叫号码的信息
     */
    public static void showConfirmIfNotSelf(FragmentActivity activity, Callee callee) {
        if (activity == null || callee == null) {
            return;
        }
        // Unlike startCallWithConfirm, this skips the SIP registration check and only blocks calls
        // to the user's own number.
        if (isSelfCall(activity, callee)) {
            ToastHelper.showLongToast(
                    BaseApplication.getAppContext(), false, R.string.a8);
            return;
        }
        showConfirmDialog(activity, callee);
    }

    /**
     * 用记录中的联系人信息生成被呼叫方, 检测后弹出确认弹窗
     *
     * @param activity 作为 Dialog 需要被 DialogFragment 依赖的 Activity
     * @param entity   带有联系人信息的记录
     */
    public static void startCallFromEntity(FragmentActivity activity, ContactLinkEntity entity) {
        if (activity == null || entity == null || entity.contactData == null) {
            return;
        }
        Callee callee = new Callee();
        ContactData contact = entity.contactData;
        // The callee gets a new ContactData with the name, number and screen id, not the record's
        // own object.
        callee.contact = new ContactData(contact.name, contact.getPhoneNumber(), contact.getCallScreenId());
        startCallWithConfirm(activity, callee);
    }

    /**
     * 校验号码和录音权限后开始呼叫
     *
     * @param activity 用户发起起点 Activity
     * @param callee   被呼叫号码的信息
     * @param listener 在号码合法, 并可以通话的情况下, 决定开始通话启动时的监听回调
     */
    public static void callNumber(final BaseActivity activity, final Callee callee, final CallStartListener listener) {
        // Without a SIP account this returns silently, with no toast, unlike the unregistered case
        // below.
        if (SipManager.getInstance().account == null) {
            return;
        }
        if (activity == null || callee == null) {
            return;
        }
        if (!checkSipRegistered(activity)) {
            ToastHelper.showLongToast(
                    BaseApplication.getAppContext(), false, R.string.a7);
            return;
        }
        if (isSelfCall(activity, callee)) {
            ToastHelper.showLongToast(
                    BaseApplication.getAppContext(), false, R.string.a8);
            return;
        }
        // Validation is asynchronous: callNumber returns at once and all later steps, including
        // any call start, run inside this callback.
        PhoneNumberParser.validate(callee.contact.phoneNumber, new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                if (!response.isSuccess()) {
                    // 号码不合法, 不允许拨打
                    ToastHelper.showLongToast(activity, false, R.string.ab);
                    return;
                }
                if (PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO})) {
                    CallHelper.startCallingActivity(activity, callee, listener);
                } else {
                    // Request code 1; the outcome is read from PermissionViewModel's LiveData
                    // below, not from this call.
                    PermissionUtil.requestPermissions(activity, activity.getString(R.string.af), 1,
                            new String[]{Manifest.permission.RECORD_AUDIO});
                    PermissionViewModel permissionViewModel = ViewModelProviders.of(activity).get(PermissionViewModel.class);
                    // Only the observer of the latest attempt is kept, so one grant starts one call.
                    permissionViewModel.getPermissionResult().removeObservers(activity);
                    permissionViewModel.getPermissionResult().observe(activity, new Observer<Integer>() {
                        @Override
                        public void onChanged(@Nullable Integer status) {
                            // Only status 1 starts the call; any other value leaves the observer
                            // waiting for a later change.
                            if (status == 1) {
                                CallHelper.startCallingActivity(activity, callee, listener);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 打开通话页面
     *
     * @param activity 跳转来的起始页面
     * @param callee   被呼叫号码的信息
     */
    static void startCallingActivity(Activity activity, Callee callee, CallStartListener listener) {
        if (activity == null || callee == null) {
            return;
        }
        Intent intent = new Intent(activity, CallingActivity.class);
        // With CLEAR_TOP, if CallingActivity is already in the task, the activities above it are
        // closed and that instance gets this intent instead of a second copy stacking up.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_CALLEE, callee);
        activity.startActivity(intent);
        if (listener != null) {
            listener.onCallStarted();
        }
        // The ad is preloaded after the calling screen is requested, so the preload does not hold
        // up the call.
        AdCallHelper.preloadAd(activity);
    }

    /**
     * 处理选择通讯录联系人的选择结果, 弹出确认弹窗
     * <p>
     * 将结果转换为页面需要的模式
     *
     * @param activity    作为 Dialog 需要被 DialogFragment 依赖的 Activity
     * @param requestCode 请求 Code
     * @param data        选择结果的数据
     */
    public static void handleContactPickResult(FragmentActivity activity, int requestCode, Intent data) {
        // The callback runs only when ContactImporter resolves a contact; it goes straight to the
        // dialog without the registration or self-call checks.
        ContactImporter.onPhonePickResult(activity, requestCode, data, new ContactImporter.ContactResolveCallback() {
            @Override
            public void onContactResolved(@NonNull ContactData contact) {
                if (contact == null) {
                    return;
                }
                Callee callee = new Callee();
                callee.contact = contact;
                CallHelper.showConfirmDialog(activity, callee);
            }
        });
    }

    /**
     * 用户不能往自己的号码拨号, 判断这种情况
     *
     * @param activity 当前的 Activity
     * @param callee   被呼叫号码的信息
     * @return true:  拨打电话是自己号码
     * false: 用这个号码拨打不是自己的
     */
    public static boolean isSelfCall(FragmentActivity activity, Callee callee) {
        // With no profile, the call counts as not self-directed and is allowed.
        UserProfile profile = AuthManager.getInstance(activity).getUserProfile();
        if (profile == null) {
            return false;
        }
        // Plain string equality: any difference in format between the full number and the stored
        // profile phone makes them unequal, so the call is allowed.
        if (callee.contact.phoneNumber.getFullNumber().equals(profile.getPhone())) {
            return true;
        }
        return false;
    }

    /**
     * 核查是否已注册, 未注册时用当前用户更新账号
     *
     * @param activity 当前 Activity
     * @return true: 已经注册
     * false: 未注册
     */
    public static boolean checkSipRegistered(FragmentActivity activity) {
        // A registered flag returns at once with no side effect.
        if (SipRegistrationHelper.registered) {
            return true;
        }
        // An update is triggered only on the unregistered path, yet the result stays false for
        // this attempt.
        SipManager.getInstance().updateAccount(AuthManager.getInstance(activity).getCurrentUser());
        return false;
    }

    /**
     * 异步的方式来获取call对象，初始化所需参数在异步线程中完成
     *
     * @param callee   被呼叫号码的信息
     * @param callback 接收创建好的 call 对象, 失败时为 null
     */
    @Nullable
    public static void makeCallAsync(Callee callee, TaskCallback callback) {
        // On a missing account or callee this returns without invoking callback, so a caller
        // waiting on it hears nothing.
        if (SipManager.getInstance().account == null) {
            return;
        }
        if (callee == null) {
            return;
        }
        // The Callable's return value, the started SipCall or null, is handed together with
        // callback to the executor.
        ThreadPoolManager.getNormalExecutor().submit(new Callable<SipCall>() {
            @Override
            public SipCall call() {
                long startTime = System.currentTimeMillis();
                // Created outside the try so the catch can delete it if starting the call fails.
                SipCall sipCall = SipManager.getInstance().account.createOutgoingCall();

                // The buddy is used only for its URI, which is the dial target in makeCall.
                PresenceBuddy buddy = SipManager.getInstance().account.createBuddy(callee.contact.phoneNumber);

                CallOpParam param = new CallOpParam(true);
                CallSetting setting = new CallSetting();
                // One audio stream is requested on the call setting attached to the operation
                // parameters.
                setting.setAudioCount(1);
                param.setOpt(setting);

                // 高清线路的开关
                SipHeaderVector sipHeaderVector = new SipHeaderVector();
                SipHeader sipHeader = new SipHeader();
                sipHeader.setHName("Yhq");
                // The HD switch defaults to false, so with nothing cached the header value is "0".
                boolean isHeighBitrate = CacheHelper.getBoolean("sp_key_call_key_for_hd_line_switch", false);
                sipHeader.setHValue(isHeighBitrate ? "1" : "0");
                sipHeaderVector.add(sipHeader);
                // 网络保活一直打开
                SipHeader sipHeader2 = new SipHeader();
                sipHeader2.setHName("Yenable_keepalive");
                sipHeader2.setHValue("1");
                sipHeaderVector.add(sipHeader2);
                // 显示的主叫号码
                SipHeader sipHeader3 = new SipHeader();
                sipHeader3.setHName("Ydisp_caller_num");
                // A null or empty label becomes an empty header value, not a missing header.
                sipHeader3.setHValue(TextUtils.isEmpty(callee.label) ? "" : callee.label);
                sipHeaderVector.add(sipHeader3);
                param.getTxOption().setHeaders(sipHeaderVector);

                try {
                    // pjsua2 must be called from threads registered with the library; pool threads
                    // are not registered by default, so this runs before makeCall.
                    SipManager.registerThread();
                    sipCall.makeCall(buddy.config.getUri(), param);
                    Logger.logInfo(TAG, "make call object consume time =" + (System.currentTimeMillis() - startTime));
                    return sipCall;
                } catch (Throwable e) {
                    // 如果发生异常，释放内存
                    sipCall.delete();
                    System.out.print(e);
                }
                // Only reached if an exception has been catched
                return null;
            }
        }, callback);
    }

    public static void toggleSpeaker(Context context, View speakerView) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The current speaker state is read from AudioManager rather than tracked here, so the
        // icon always follows the real state: ee for off, ef for on.
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
            speakerView.setBackgroundResource(R.mipmap.ee);
        } else {
            audioManager.setSpeakerphoneOn(true);
            speakerView.setBackgroundResource(R.mipmap.ef);
        }
    }

    public static void hangUp(SipCall call) {
        if (call == null) {
            return;
        }
        try {
            // Failures are logged and swallowed; the caller gets no signal that hang-up failed.
            call.hangUp();
        } catch (Exception e) {
            System.out.print(e);
            Logger.logException(TAG, "Error while hanging up specified call", e);
        }
    }

    public static void hangUpAll() {
        SipAccount account = SipManager.getInstance().account;
        if (account == null) {
            return;
        }
        // Calls are visited by index through valueAt; the try sits inside the loop, so one failed
        // hang-up does not stop the rest.
        SparseArray<SipCall> calls = account.getCalls();
        if (calls == null) {
            return;
        }

        for (int i = 0; i < calls.size(); i++) {
            try {
                SipCall call = calls.valueAt(i);
                if (call != null) {
                    call.hangUp();
                }
            } catch (Exception e) {
                System.out.print(e);
                Logger.logException(TAG, "Error while hanging up all call", e);
            }
        }
    }

    public static void openCallResult(Context context, Callee callee, CallingInfo callingInfo) {
        if (context == null || callee == null || callingInfo == null) {
            return;
        }
        Intent intent = new Intent(context, CallResultActivity.class);
        // Same CLEAR_TOP behaviour as the calling screen: an existing result page in the task is
        // reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_CALLEE, callee);
        intent.putExtra(EXTRA_CALLING_INFO, callingInfo);
        context.startActivity(intent);
    }

    // 关闭或打开麦克风，主要是在通话中关闭自己麦克风，这样对方听不到说话声
    public static void toggleMute(Context context, View muteView){
        // Any failure is only printed; if it happens before setBackgroundResource, the icon keeps
        // its old state.
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio.isMicrophoneMute()) {
                audio.setMicrophoneMute(false);
                // Unmuting switches the audio mode to MODE_IN_CALL and muting to
                // MODE_IN_COMMUNICATION, so each toggle changes the mode as well as the mic state.
                audio.setMode(AudioManager.MODE_IN_CALL);
                muteView.setBackgroundResource(R.mipmap.cx);
            } else {
                audio.setMicrophoneMute(true);
                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                muteView.setBackgroundResource(R.mipmap.cy);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    
}
