/*
 * An outgoing call screen for a Callee read from the intent. onCreate subscribes to
 * CallViewModel's SipCall updates, sets audio to in-call mode, places the call asynchronously and
 * binds the callee's name, country, flag, rate, countdown and local clock. SIP states create and
 * update callRecord, start the chronometer and the clock tracker on confirm, and end through
 * finishCall, which opens the result screen. onDestroy hangs up, saves the record, stops the
 * chronometer, reports the final state and releases the tracker, all through shared fields.
 */
package net.syladex.yolocall.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Calendar;

import async.task.callback.AsyncCallback;
import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.call.picker.CallKeyPairs;
import net.syladex.yolocall.call.picker.PeriodicTimeChecker;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.core.utils.CallFeedbackPlayer;
import net.syladex.yolocall.core.utils.SipCall;
import net.syladex.yolocall.record.RecordViewModel;
import net.syladex.yolocall.analytics2.CallReports;
import net.syladex.yolocall.callevent.CallViewModel;
import net.syladex.yolocall.utils.DateUtils;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * The calling screen.
 */
public class CallingActivity extends CommonActivity implements
        View.OnClickListener {
    // Data

    private Callee callee;
    /**
     * Set from the makeCallAsync callback; stays null until then or if the call could not be made.
     */
    private net.syladex.yolocall.core.utils.SipCall sipCall;
    /**
     * Created lazily by setCallState; while null, saveCallRecord and reportCallState do nothing.
     */
    private CallRecordEntity callRecord;
    /**
     * finishCall fills duration and charge; saveCallRecord prefers this duration over the
     * chronometer.
     */
    private CallingInfo callingInfo = new CallingInfo();

    /**
     * Started on the confirmed state and feeds clockListener; set to null by releaseTracker.
     */
    private PeriodicTimeChecker durationTracker = new PeriodicTimeChecker();

    // Views

    private TextView nameText;
    private TextView countryText;
    /**
     * Null when the callee has no calleeInfo, which turns off the countdown in clockListener.
     */
    private TextView countdownText;
    private TextView rateText;
    private TextView timeOfDayText;
    private TextView amPmText;
    /**
     * Set to null by stopTimer, after which getElapsedSeconds returns 0.
     */
    private Chronometer callTimer;
    private TextView statusText;

    private ImageButton muteButton;
    private ImageButton speakerButton;

    /**
     * On each tick with a Calendar, it refreshes the callee's local time and lowers the minute
     * countdown by one. The countdown text must parse as a whole number. Example: from "2" one
     * tick shows "1"; the next gives 0, which is below 1, so the call is hung up and "1" stays on
     * screen.
     */
    private ResponseCallback<Calendar> clockListener = new ResponseCallback<Calendar>() {
        @Override
        public void onResponse(ApiResponse2<Calendar> response) {
            // Ticks that arrive while the activity is finishing no longer touch the views.
            if (isFinishing()) {
                return;
            }
            if (response.getData() == null) {
                return;
            }
            Calendar calendar = response.getData();
            timeOfDayText.setText(DateUtils.formatTimeOfDay(calendar));
            amPmText.setText(DateUtils.formatAmPm(calendar));

            if (countdownText != null) {
                long leftMinutes = Long.parseLong(countdownText.getText().toString()) - 1;
                if (leftMinutes < 1) {
                    CallHelper.hangUp(sipCall);
                } else {
                    countdownText.setText(String.valueOf(leftMinutes));
                }
            }
        }
    };

    //-------------- Methods to control call ------------------

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // Nulling the field also guards later calls, so stopping twice is harmless.
        if (null != callTimer) {
            callTimer.stop();
            callTimer = null;
        }
    }

    private void hangUp() {
        // Shows a toast when no call exists yet, then passes sipCall to CallHelper.hangUp either
        // way. It is reached from the hang-up button, finishCall and onDestroy, so one call can be
        // hung up more than once.
        if (null == sipCall) {
            ToastHelper.showShortToast(this, false, "SipCall object is null!");
        }
        CallHelper.hangUp(sipCall);
    }

    private void readCallee() {
        // Read callee from intent
        Intent intent = getIntent();
        // Without extras, callee stays null and setupViews returns before binding anything.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            callee = bundle.getParcelable("extra_name_for_callee");
        }
    }

    private void configureAudio() {
        // Unmute microphone, switch to in-call mode and turn speaker off
        try {
            // Any failure from the audio service is only printed, so the call still proceeds.
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.setMicrophoneMute(false);
            am.setMode(AudioManager.MODE_IN_CALL);
            am.setSpeakerphoneOn(false);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void setupViews() {
        // Bind views. calleeInfo is null when the rate lookup gave nothing; the call still goes
        // ahead, without the rate, the countdown and the callee's local time.
        if (null == callee || null == callee.contact) {
            return;
        }
        // Every view field stays null when the early return above is taken, so the buttons get no
        // listeners.
        muteButton = findViewById(R.id.rs);
        speakerButton = findViewById(R.id.zl);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);

        findViewById(R.id.li).setOnClickListener(this);

        callTimer = findViewById(R.id.a1j);
        callTimer.setVisibility(View.GONE);

        statusText = findViewById(R.id.tz);
        statusText.setVisibility(View.VISIBLE);

        nameText = findViewById(R.id.rv);
        String name = callee.contact.name;
        // Name fallback order: contact name, then the calleeInfo nickname, then the formatted
        // phone number. If all are empty, the layout's own text remains.
        if (TextUtils.isEmpty(name)) {
            String label = callee.calleeInfo == null ? null : callee.calleeInfo.getCalleeNickname();
            if (!TextUtils.isEmpty(label)) {
                nameText.setText(label);
            } else {
                label = callee.contact.phoneNumber.toString();
                if (!TextUtils.isEmpty(label)) {
                    nameText.setText(label);
                }
            }
        } else {
            nameText.setText(name);
        }

        countryText = findViewById(R.id.gp);

        // Asynchronous lookup; the country name is shown only on success with a non-empty name.
        RegionManager.getInstance(this).requestRegion(callee.contact.phoneNumber.getRegionCode(), new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> response2) {
                if (!response2.isSuccess()) {
                    return;
                }
                Country country = response2.getData();
                if (country == null || TextUtils.isEmpty(country.getName())) {
                    return;
                }
                countryText.setText(country.getName());
            }
        });

        String regionCode = callee.contact.phoneNumber.getRegionCode();
        ImageView flagView = findViewById(R.id.go);
        FlagLoader.loadFlag(getApplicationContext(), regionCode, flagView);

        rateText = findViewById(R.id.ua);
        // The getCreditRate pair's text is shown as the rate. Its first value is the price that
        // calculateCharge uses.
        Pair<Long, String> secondaryKey = CallKeyPairs.getCreditRate(callee.calleeInfo);
        if (secondaryKey != null && !TextUtils.isEmpty(secondaryKey.second)) {
            rateText.setText(secondaryKey.second);
        }

        // The getAffordableMinutes pair's text seeds the countdown that clockListener lowers on
        // each tick. Without calleeInfo there are no affordable minutes to count down.
        countdownText = null == callee.calleeInfo ? null : (TextView) findViewById(R.id.cr);
        Pair<Long, String> primaryKey = CallKeyPairs.getAffordableMinutes(callee.calleeInfo);
        if (countdownText != null && primaryKey != null && !TextUtils.isEmpty(primaryKey.second)) {
            countdownText.setText(primaryKey.second);
        }

        timeOfDayText = findViewById(R.id.a1f);
        amPmText = findViewById(R.id.bz);
        // Seeds the callee's local time before the tracker starts; clockListener keeps it current
        // after the call connects.
        Calendar calendar = DateUtils2.toCalendar(null == callee.calleeInfo ? null : callee.calleeInfo.getTimeZone());
        timeOfDayText.setText(DateUtils.formatTimeOfDay(calendar));
        amPmText.setText(DateUtils.formatAmPm(calendar));
    }

    private void observeSipCall() {
        // The activity-scoped CallViewModel is observed before makeCallAsync runs, and each
        // SipCall it emits goes to onSipCallStateChanged.
        ViewModelProviders.of(this).get(CallViewModel.class).getCallStateData()
            .observe(this, new Observer<SipCall>() {
                @Override
                public void onChanged(@Nullable SipCall sipCall) {
                    onSipCallStateChanged(sipCall);
                }
            });
    }

    private void reportCallState() {
        if (null == callee || null == callingInfo || null == callRecord) {
            return;
        }
        // The action follows the last status set by setCallState: 0 (calling) is disconnected, 1
        // (confirmed) is connected, 2 (early) is confirm_disconnected, and any other value keeps
        // the disconnected default.
        String action = "ud_call_state_action_disconnected";
        switch (callRecord.status) {
            case 0:
                action = "ud_call_state_action_disconnected";
                break;
            case 1:
                action = "ud_call_state_action_connected";
                break;
            case 2:
                action = "ud_call_state_action_confirm_disconnected";
                break;
        }
        // callline is 1 when the cached HD line switch is on, otherwise 0.
        int callline = CacheHelper.getBoolean("sp_key_call_key_for_hd_line_switch", false) ? 1 : 0;
        CallReports.reportCallDetail(this, action, callingInfo.duration,
                RegionManager.getInstance(this).getCurrentRegionCode(),
                callee.contact.phoneNumber.getRegionCode(), callline);
    }

    private void saveCallRecord() {
        // Record call duration
        if (null == callRecord) {
            return;
        }
        // Prefers the SIP duration stored by finishCall and falls back to the chronometer text.
        // spentCredit then receives the charge for that value.
        if (callingInfo.duration > 0) {
            callRecord.durationSeconds = callingInfo.duration;
        } else {
            callRecord.durationSeconds = getElapsedSeconds();
        }
        callRecord.spentCredit = calculateCharge(callRecord.durationSeconds);

        // Called from onDestroy, so the record is saved when the screen goes away.
        RecordViewModel recordVM = ViewModelProviders.of(this).get(RecordViewModel.class);
        recordVM.saveRecord(callRecord);
    }
    private void startTimer() {
        // Needs setupViews to have bound callTimer and statusText. The base is set to now, so the
        // chronometer counts from the moment the call is confirmed.
        callTimer.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();
    }

    private void releaseTracker() {
        // The field becomes null, so this must run only once, at destroy.
        durationTracker.stop();
        durationTracker = null;
    }

    //-------------- END of Methods to control call ------------------

    //-------------- Event handlers ------------------

    @Override
    public void onClick(View v) {
        // The three ids match the listeners set in setupViews.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.li: // Hang up button
                hangUp();
                break;
            case R.id.rs: // Mute button
                CallHelper.toggleMute(this, muteButton);
                break;
            case R.id.zl: // Speaker button
                CallHelper.toggleSpeaker(this, speakerButton);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the call screen cannot be left with it. Other keys return
        // false without calling super, so the activity's default key handling is skipped.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true; // 禁止返回键
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set status bar style
        StatusBarUtils.setStatusBar(getWindow(), true);

        // Set layout
        setContentView(R.layout.a8);

        // readCallee runs first because makeCallAsync and setupViews both read callee.
        readCallee();

        observeSipCall();

        configureAudio();

        // Make call
        CallHelper.makeCallAsync(callee, new AsyncCallback<SipCall>() {
            @Override
            public void onSuccess(final SipCall sipCall) {
                CallingActivity.this.sipCall = sipCall;
                // A null call means makeCall failed, and there is no call to end.
                if (sipCall == null) {
                    runOnUiThread(CallingActivity.this::finish);
                }
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(CallingActivity.this::finish);
            }
        });

        // Views are bound after the call is started, so state updates could arrive before the view
        // fields are set.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // The steps run in order. saveCallRecord must run before stopTimer, since the chronometer
        // fallback reads callTimer. reportCallState needs callRecord's final status.
        super.onDestroy();

        // Hang up
        hangUp();

        // Save call result
        saveCallRecord();

        // Stop timer
        stopTimer();

        // Report call state
        reportCallState();

        // Release tracker
        releaseTracker();
    }

    private long getElapsedSeconds() {
        // The chronometer's displayed text is converted by DateUtils.parseDurationSeconds, so
        // precision is limited to what the widget shows.
        long tick = 0;
        if (null != callTimer) {
            String duration = callTimer.getText().toString();
            tick = DateUtils.parseDurationSeconds(duration);
        }
        return tick;
    }

    private void onSipCallStateChanged(final net.syladex.yolocall.core.utils.SipCall sipCall) {
        // duration is read before anything that can throw, so the catch block can still close the
        // call with it.
        long duration = sipCall.durationSeconds;
        try {
            CallInfo ci = sipCall.getInfo();
            pjsip_inv_state state = ci.getState();
            String strState = ci.getStateText();

            if (state == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                // After INVITE is sent
                setCallState(0);
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
                // After INVITE is received.
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                // After response with To tag.
                setCallState(2);
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
                // After 2xx is sent/received.
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                // After ACK is sent/received.
                String calleeTimeZone = null == callee.calleeInfo ? null : callee.calleeInfo.getTimeZone();
                // The tracker is started with the callee's time zone, or null without calleeInfo,
                // and drives clockListener.
                durationTracker.start(calleeTimeZone, clockListener);

                // Vibrate
                CallFeedbackPlayer.vibrate(CallFeedbackPlayer.LONG_VIBRATE_MS);

                startTimer();

                setCallState(1);
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                // Session is terminated.
                String disconnectedText = "Call disconnected: " + ci.getLastReason();
                // The SIP-reported duration is passed on, not the chronometer value.
                finishCall(duration);
            } else {
                // Unhandled states
                ToastHelper.showShortToast(this, false, "call state is " + state);
            }
        } catch (Throwable ex) {
            // Any failure reading the call info is treated as the end of the call.
            ex.printStackTrace();
            finishCall(duration);
        }
    }

    private void finishCall(long duration) {
        // Opens the result screen with the callee and the filled callingInfo, then finishes.
        // onDestroy then hangs up again and saves the record using callingInfo.duration.
        hangUp();
        callingInfo.duration = duration;
        callingInfo.charge = calculateCharge(callingInfo.duration);
        CallHelper.openCallResult(this, callee, callingInfo);
        finish();
    }

    private void setCallState(int state) {
        // With no phone number, callRecord stays null, so nothing is saved or reported for this
        // call.
        if (null == callee.contact.phoneNumber) {
            return;
        }
        // The record is created once, on the first state change. Later states only overwrite
        // status. The callDate field holds the creation time in wall-clock milliseconds.
        if (callRecord == null) {
            // Create new call record
            callRecord = new CallRecordEntity();
            callRecord.callDate = System.currentTimeMillis();
            callRecord.nationalNumber = callee.contact.phoneNumber.getNationalNumber();
            callRecord.countryCode = callee.contact.phoneNumber.getCountryCode();
            callRecord.regionCode = callee.contact.phoneNumber.getRegionCode();
            // The label is the nickname if one exists, otherwise the formatted phone number.
            String label = null == callee.calleeInfo ? null : callee.calleeInfo.getCalleeNickname();
            if (TextUtils.isEmpty(label)) {
                callRecord.displayLabel = callee.contact.phoneNumber.toString();
            } else {
                callRecord.displayLabel = label;
            }
            callRecord.contactName = callee.contact.name;
        }
        callRecord.status = state;
    }

    /**
     * 计算本次通话话费
     *
     * @param duration
     * @return 话费
     */
    private long calculateCharge(long duration) {
        // With no callee or no getCreditRate pair, the charge is 0.
        if (null == callee) {
            return 0;
        }
        Pair<Long, String> secondaryKey = CallKeyPairs.getCreditRate(callee.calleeInfo);
        if (null == secondaryKey) {
            return 0;
        }
        // The price is the first value of the getCreditRate pair, per started minute. Example: 61
        // seconds at price 5 is billed as 2 minutes, giving 10.
        long price = secondaryKey.first;
        return CallingInfo.computeCharge(duration, price);
    }
}
