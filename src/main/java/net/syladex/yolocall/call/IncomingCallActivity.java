/*
 * Shows an incoming SIP call and follows it through CallViewModel state updates until it ends.
 * While ringing, the calling layout is shown. On confirmation it switches to the connected layout,
 * starts the chronometer and a PeriodicTimeChecker countdown that lowers the shown minutes on each
 * tick and hangs up when they run out. A CallRecordEntity is filled in asynchronously as its
 * status changes (3 at creation, 4 on confirmation, 5 from the small hang-up button), then saved
 * and reported in onDestroy. When the call disconnects or its state cannot be read, the result
 * screen opens and the activity finishes.
 */
package net.syladex.yolocall.call;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Calendar;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.permission.PermissionUtil;
import net.syladex.yolocall.base.permission.PermissionViewModel;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.call.picker.PeriodicTimeChecker;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.core.utils.CallLauncher;
import net.syladex.yolocall.core.utils.SipCall;
import net.syladex.yolocall.core.utils.SipManager;
import net.syladex.yolocall.analytics2.ReceiveCallReportUtils;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.record.RecordViewModel;
import net.syladex.yolocall.callevent.CallViewModel;
import net.syladex.yolocall.utils.DateUtils;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * 接听电话界面
 */
public class IncomingCallActivity extends CommonActivity implements View.OnClickListener {

    private static final String TAG = IncomingCallActivity.class.getSimpleName();

    /**
     * Captured when the activity object is constructed, so it handles whichever call is current in
     * SipManager's account at that moment; remoteNumber is derived from it at the same time.
     */
    private SipCall sipCall = SipManager.getInstance().account.getCurrentCall();
    private String remoteNumber = CallInfoUtils.getRemoteNumber(sipCall);
    private PhoneNumber remotePhoneNumber;

    /**
     * Filled in by setCallRecordStatus and saveCallRecord, then persisted and reported from
     * onDestroy.
     */
    private CallRecordEntity callRecord = new CallRecordEntity();
    /**
     * Holds the duration and charge set in onCallEnded. A duration of 0 makes saveCallRecord fall
     * back to the chronometer text.
     */
    private CallingInfo callingInfo = new CallingInfo();
    /**
     * Stays true unless the call is confirmed or ended with the small hang-up button; while true,
     * onCallEnded also calls CallLauncher.launchReceiveCall.
     */
    private boolean showMissedNotification = true;

    //未接通
    private View callingLayout;
    //接通中
    private View connectedLayout;

    private View answerBtn;
    private View declineBtn;
    private View hangUpBtn;
    private TextView phoneNumberText;
    private TextView statusText;
    private Chronometer callTimer;
    private TextView countdownText;
    /**
     * Once the call is confirmed it invokes countdownObserver on each tick; it is stopped in
     * onDestroy.
     */
    private PeriodicTimeChecker countdownTimer = new PeriodicTimeChecker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keepScreenOn();
        requestRecordPermission();
        StatusBarUtils.setLightMode(getWindow(), true);
        setContentView(R.layout.ah);
        bindViews();
        // initData sets status 3 through an asynchronous parse, so the record takes that status
        // only once the parse succeeds.
        initData();
        // Observation starts after bindViews because state changes touch the layouts and the
        // chronometer bound there.
        observeCallState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The hang-up runs again on destroy, so leaving the screen also hangs up through
        // CallHelper.
        hangUpCall();
        // saveCallRecord must run before stopTimer: stopTimer nulls callTimer, after which
        // getCallDuration returns 0 and the chronometer duration would be lost.
        saveCallRecord();
        stopTimer();
        countdownTimer.stop();
        reportCallRecord();
    }

    private void initData() {
        // Status 3 is the starting status; 4 or 5 overwrite it later.
        setCallRecordStatus(3);
        // A successful parse fills the displayed number and remotePhoneNumber. On failure both
        // stay as they were unless setCallRecordStatus sets remotePhoneNumber.
        PhoneNumberParser.parse(this, remoteNumber, new ResponseCallback<PhoneNumber>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<PhoneNumber> response) {
                if (response.isSuccess() && null != response.getData()) {
                    phoneNumberText.setText(response.getData().toString());
                    remotePhoneNumber = response.getData();
                }
            }
        });
    }

    private void bindViews() {
        View hangUpBtnSmall = findViewById(R.id.n9);
        View rejectBtnSmall = findViewById(R.id.n_);
        callingLayout = findViewById(R.id.vc);
        connectedLayout = findViewById(R.id.p);
        answerBtn = findViewById(R.id.rs);
        declineBtn = findViewById(R.id.zl);
        hangUpBtn = findViewById(R.id.li);
        phoneNumberText = findViewById(R.id.nc);
        statusText = findViewById(R.id.na);
        callTimer = findViewById(R.id.nb);
        TextView creditRateText = findViewById(R.id.ua);
        countdownText = findViewById(R.id.cr);

        // Rate and affordable minutes are shown only when a call exists; the countdown text starts
        // as the formatted minutes that countdownObserver decrements.
        if (null != sipCall) {
            creditRateText.setText(String.valueOf(sipCall.creditRate));
            countdownText.setText(CallInfoUtils.formatMinutes(sipCall.affordSeconds));
        }

        answerBtn.setOnClickListener(this);
        declineBtn.setOnClickListener(this);
        hangUpBtn.setOnClickListener(this);
        hangUpBtnSmall.setOnClickListener(this);
        rejectBtnSmall.setOnClickListener(this);
    }

    private void observeCallState() {
        CallViewModel vm = ViewModelProviders.of(this).get(CallViewModel.class);
        vm.getCallStateData().observe(this, new Observer<SipCall>() {
            @Override
            public void onChanged(@Nullable SipCall sipCall) {
                onCallStateChanged(sipCall);
            }
        });
    }

    private void reportCallRecord() {
        // Reporting needs the parsed remote number; if no parse ever succeeded, nothing is
        // reported.
        if (null == remotePhoneNumber || null == callingInfo || null == callRecord) {
            return;
        }

        int state;
        // Maps record status to report state: 4 gives 1, 5 gives 2, and anything else, including
        // the starting 3, gives 0.
        switch (callRecord.status) {
            case 4:
                state = 1;
                break;
            case 5:
                state = 2;
                break;
            default:
                state = 0;
        }
        final int finalState = state;
        // The call's callee string is parsed to get this side's region code. It is passed as anum,
        // and the remote number's region code as bnum.
        PhoneNumberParser.parse(this, sipCall.callee, new ResponseCallback<PhoneNumber>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<PhoneNumber> response) {
                if (response.isSuccess() && null != response.getData()) {
                    long duration = callingInfo.duration;
                    String anum = response.getData().getRegionCode();
                    String bnum = remotePhoneNumber.getRegionCode();
                    ReceiveCallReportUtils.reportReceiveCallDetail(IncomingCallActivity.this, finalState, bnum, anum, duration);
                }
            }
        });
    }

    private void saveCallRecord() {
        if (callRecord == null) {
            return;
        }
        // Prefers the SIP duration set in onCallEnded; when that is 0, the chronometer text is
        // parsed back into seconds instead.
        if (callingInfo.duration > 0) {
            callRecord.durationSeconds = callingInfo.duration;
        } else {
            callRecord.durationSeconds = getCallDuration();
        }
        ViewModelProviders.of(this).get(RecordViewModel.class).saveRecord(callRecord);
    }

    private void stopTimer() {
        // Nulling the field makes later getCallDuration calls return 0 and marks the timer as
        // already stopped.
        if (null != callTimer) {
            callTimer.stop();
            callTimer = null;
        }
    }

    /**
     * Lets the activity dismiss the keyguard, show over the lock screen, turn the screen on and
     * keep it on.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void showConnected() {
        statusText.setVisibility(View.GONE);
        callTimer.setVisibility(View.VISIBLE);
        // The base is set to now, so the chronometer counts from zero at the moment of
        // confirmation.
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();
    }

    private void requestRecordPermission() {
        // RECORD_AUDIO is requested only when not already granted, with request code 1 and
        // R.string.af as the rationale text.
        boolean isOk = PermissionUtil.hasPermissions(this, new String[]{"android.permission.RECORD_AUDIO"});
        if (isOk) {
            return;
        }

        PermissionUtil.requestPermissions(this, getString(R.string.af), 1, new String[]{"android.permission.RECORD_AUDIO"});
        PermissionViewModel viewModel = ViewModelProviders.of(this).get(PermissionViewModel.class);
        viewModel.getResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                integer.intValue();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. The buttons bound as answerBtn, declineBtn and hangUpBtn
        // toggle mute, toggle speaker and hang up, in that order.
        switch (view.getId()) {
            case R.id.n_:
                rejectCall();
                break;
            case R.id.n9:
                // Marks the record status 5 and suppresses the receive-call launch before
                // declining and going home.
                setCallRecordStatus(5);
                showMissedNotification = false;
                endCallAndGoHome();
                break;
            case R.id.rs:
                CallHelper.toggleMute(this, answerBtn);
                break;
            case R.id.zl:
                CallHelper.toggleSpeaker(this, declineBtn);
                break;
            case R.id.li:
                hangUpCall();
                break;
            default:
                break;

        }
    }

    private void rejectCall() {
        sipCall.accept();
    }

    private void endCallAndGoHome() {
        sipCall.decline();
        ActivityLauncher.launch(this, HomeActivity.class);
        finish();
    }

    private void hangUpCall() {
        if (null == sipCall) {
            ToastHelper.showShortToast(this, false, "SipCall object is null!");
            finish();
        }

        CallHelper.hangUp(sipCall);
    }

    private void setCallRecordStatus(final int status) {
        // The record changes only inside the parse callback, so a failed parse keeps the previous
        // status. Each success also refreshes remotePhoneNumber.
        PhoneNumberParser.parse(this, remoteNumber, new ResponseCallback<PhoneNumber>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<PhoneNumber> response) {
                if (response.isSuccess() && response.getData() != null) {
                    // Each successful parse overwrites the call date (callDate) and displayLabel, so
                    // they reflect the latest status update.
                    callRecord.callDate = System.currentTimeMillis();
                    callRecord.nationalNumber = response.getData().getNationalNumber();
                    callRecord.countryCode = response.getData().getCountryCode();
                    callRecord.regionCode = response.getData().getRegionCode();
                    // displayLabel is rebuilt from the three parsed parts.
                    callRecord.displayLabel = new PhoneNumber(callRecord.regionCode, callRecord.countryCode, callRecord.nationalNumber).toString();
                    callRecord.status = status;
                    remotePhoneNumber = response.getData();
                }
            }
        });
    }

    private long getCallDuration() {
        if (null != callTimer) {
            // The chronometer's shown text is parsed back into seconds by DateUtils.
            return DateUtils.parseDurationSeconds(callTimer.getText().toString());
        }
        return 0;
    }

    private void onCallStateChanged(final SipCall sipCall) {
        // Read before the try so that the catch path can still pass it to onCallEnded. It comes
        // from the observed call, which this parameter shadows over the field.
        long duration = sipCall.durationSeconds;
        try {
            CallInfo ci = sipCall.getInfo();
            pjsip_inv_state state = ci.getState();
            String statusText = ci.getStateText();
            Logger.logDebug(TAG, "call state is " + state);

            // Pre-answer states change nothing, and the calling layout stays visible.
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CALLING || state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING || state == pjsip_inv_state.PJSIP_INV_STATE_EARLY
                    || state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
                // 正常的一些状态
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                callingLayout.setVisibility(View.GONE);
                connectedLayout.setVisibility(View.VISIBLE);
                // The countdown and the chronometer both start only on confirmation, so the minute
                // countdown runs only for an answered call.
                countdownTimer.start(null, countdownObserver);
                showConnected();
                setCallRecordStatus(4);
                showMissedNotification = false;
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                onCallEnded(duration);
            } else {
                // Any other state only shows a toast with its name.
                ToastHelper.showShortToast(this, false, "call state is " + state);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure while reading the call info is handled as the end of the call.
            onCallEnded(duration);
        }
    }

    private void onCallEnded(long duration) {
        hangUpCall();
        // The charge comes from CallingInfo.computeCharge with the SIP duration and the field
        // call's credit rate.
        callingInfo.duration = duration;
        callingInfo.charge = CallingInfo.computeCharge(duration, sipCall.creditRate);

        ContactData contact = new ContactData();
        contact.phoneNumber = remotePhoneNumber;

        Callee callee = new Callee();
        callee.contact = contact;
        CallHelper.openCallResult(this, callee, callingInfo);

        if (showMissedNotification) {
            // remoteNumber gets a "+" prefix before it is passed on.
            CallLauncher.launchReceiveCall(getApplicationContext(), "+" + remoteNumber);
        }
        finish();
    }

    /**
     * Runs on every countdownTimer tick and does nothing once the activity is finishing.
     */
    private ResponseCallback<Calendar> countdownObserver = new ResponseCallback<Calendar>() {
        @Override
        public void onResponse(ApiResponse2<Calendar> response) {
            if (isFinishing()) {
                return;
            }

            if (null != countdownText) {
                String value = countdownText.getText().toString();
                // The text holds whole minutes, or "< 1" when less than a minute was affordable,
                // which counts as 0. For example, "5" becomes 4; at "1" or "< 1" the remainder is
                // below 1 and the call is hung up.
                long remaining = (value.matches("\\d+") ? Long.parseLong(value) : 0) - 1;

                if (remaining < 1) {
                    CallHelper.hangUp(sipCall);
                } else {
                    countdownText.setText(String.valueOf(remaining));
                }
            }
        }
    };
}
