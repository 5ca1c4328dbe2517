/*
 * Drives the call confirmation panel for one callee. It binds the views under a given root, shows
 * the callee's number, name and region, resolves the region and then fetches call rates, and fills
 * in date, time, location, cost and affordable minutes from the result. Control runs from
 * initialize through bindViews and setupViews to resolveRegion, then regionCallback,
 * loadCalleeInfo, fetchRate, calleeInfoCallback and finally the LiveData observer; picking a new
 * region restarts the chain at resolveRegion. The callee object is shared and changed in place: a
 * region pick sets its region and calling code, a successful fetch sets its calleeInfo and a
 * failure clears it. The call button moves between disabled, listener-less and enabled states as
 * these steps finish, and the HD line switch saves its state in the cache and redraws cost and
 * countdown from the kept callee info.
 */
package net.syladex.yolocall.call.confirm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.suke.widget.SwitchButton;

import java.util.Calendar;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.AuthRouter;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.call.picker.CallKeyPairs;
import net.syladex.yolocall.call.widget.CallConfirmRegionView;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.call.CalleeInfo;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.utils.CallRates;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.utils.ImageLoader;

/**
 * Serves as the click listener for the close, call, region and tip views and as the region
 * picker's callback. Call initialize before anything else, because the view-updating methods use
 * the bound fields without null checks.
 */
public class CallConfirmController implements RegionPickDialog.OnRegionSelectedListener, View.OnClickListener {
    private ImageView avatarView;
    private ImageView errorIcon;
    private TextView numberText;
    private TextView nameText;
    private TextView dateText;
    private TextView timeText;
    private TextView locationText;
    private TextView costText;
    private TextView countdownText;
    private TextView countdownLabelText;
    /**
     * The countdown texts' own colours, captured in bindViews so that showCountdown can restore
     * them after it switches to the warning colour.
     */
    private ColorStateList countdownTextColors;
    private ColorStateList countdownLabelTextColors;

    private RelativeLayout callButton;
    private CallConfirmRegionView regionView;
    private ProgressWheel loadingWheel;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private ConstraintLayout tipLayout;
    private SwitchButton hdLineSwitch;
    private TextView hdLineText;
    private ImageView closeButton;

    private View pulseView;
    /**
     * Kept so that onRegionSelected can dismiss the picker it came from.
     */
    private RegionPickDialog regionPickDialog;
    private final Context context;
    private final Callee callee;
    private final View rootView;

    /**
     * Replaced by a fresh instance on every rate fetch. calleeInfoCallback posts into whichever
     * instance this field holds when the response arrives.
     */
    private MutableLiveData<CalleeInfo> calleeInfoLiveData = new MutableLiveData<CalleeInfo>();
    private DialogFragment dialogFragment;
    /**
     * Becomes true once the contact supplies a non-empty name. While true, neither the placeholder
     * nor the server nickname overwrites nameText.
     */
    private Boolean hasName = false;

    public CallConfirmController(DialogFragment dialogFragment, Callee callee, View rootView) {
        this.dialogFragment = dialogFragment;
        // The application context outlives the dialog, so toasts and resource lookups keep working
        // after the fragment detaches. getContext must be non-null here, which means the fragment
        // must be attached at construction.
        context = dialogFragment.getContext().getApplicationContext();
        this.callee = callee;
        this.rootView = rootView;
    }

    /**
     * Handles region resolution. On failure it shows the error views and placeholders and disables
     * the call button. On success it starts the rate fetch. resetCallButton drops the
     * click listener, so the button looks active but does nothing until onCallReady attaches it
     * again.
     */
    private ResponseCallback<ApiResponse> regionCallback = new ResponseCallback<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse2<ApiResponse> callBack) {
            if (!callBack.isSuccess()) {
                errorLayout.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.VISIBLE);
                showPlaceholder();
                onCallFailed();
            } else {
                errorLayout.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                loadCalleeInfo();
                resetCallButton();
            }
        }
    };

    /**
     * Keeps the click listener; only clickability and the background change.
     */
    private void disableCallButton() {
        callButton.setClickable(false);
        callButton.setBackgroundResource(R.drawable.eh);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The region view opens the picker for the current region code,
        // close dismisses the dialog, the call button asks for authorisation first, and the tip
        // layout opens the credit home and dismisses.
        switch (v.getId()) {
            case R.id.dv:
                regionPickDialog = RegionPickDialog.show(
                        callee.contact.phoneNumber.getRegionCode(), dialogFragment.getActivity(), this);
                break;
            case R.id.ee:
                dialogFragment.dismissAllowingStateLoss();
                break;
            case R.id.fv:
                AuthRouter.requireAuth(dialogFragment.getContext(), new AuthRouter.AuthCallback() {
                    @Override
                    public void onAuthorized() {
                        // With no own second numbers the call starts directly. With at least one,
                        // the flipper advances to its next child instead of calling.
                        boolean needsSetupNumber = true;
                        OwnNumbers ownNumbers = SecondNumberUtils.loadNumberList();
                        if (ownNumbers != null && ownNumbers.numbers != null && ownNumbers.numbers.size() > 0) {
                            needsSetupNumber = false;
                        }

                        if (needsSetupNumber) {
                            CallHelper.callNumber((BaseActivity) dialogFragment.getActivity(), callee,
                                    new CallHelper.CallStartListener() {
                                @Override
                                public void onCallStarted() {
                                    try {
                                        // The listener may fire after the dialog has gone, so
                                        // dismissal is guarded by isAdded and any failure is only
                                        // logged.
                                        if (dialogFragment != null && dialogFragment.isAdded()) {
                                            dialogFragment.dismissAllowingStateLoss();
                                        }
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            CallConfirmUtils.flipWithAnimation((ViewFlipper) rootView.findViewById(R.id.a7j));
                        }
                    }
                });
                break;
            case R.id.ty:
                CreditDialogHelper.openHome(dialogFragment.getActivity());
                dialogFragment.dismiss();
                break;
            default:
                break;
        }
    }

    private void setupViews() {
        // The panel starts in the loading state with an unclickable call button, and stays that
        // way until the region callback or the rate result changes it.
        showLoading();
        disableCallButton();
        closeButton.setOnClickListener(this);
        // The listener is attached now but does nothing until the button is made clickable.
        callButton.setOnClickListener(this);
        tipLayout.setOnClickListener(this);

        showPhoneNumber();
        regionView.setRegion(callee.contact.phoneNumber);
        regionView.setOnClickListener(this);
        showContactName();
        // Runs asynchronously; regionCallback continues the flow.
        PhoneNumberParser.resolveRegion(callee.contact.phoneNumber, regionCallback);

        // The saved HD line choice, false if it was never set, sets up both the switch and the
        // label colour.
        boolean selected = CacheHelper.getBoolean("sp_key_call_key_for_hd_line_switch", false);
        setHdLineColor(selected);

        hdLineSwitch.setChecked(selected);
        hdLineSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Changes are ignored once the dialog has left its activity. Otherwise the choice
                // is saved, and cost and countdown are redrawn from the last fetched info, which
                // is null after a failure, so nothing is redrawn then.
                if (dialogFragment.getActivity() != null && dialogFragment.isAdded()) {
                    CacheHelper.put("sp_key_call_key_for_hd_line_switch", isChecked);

                    if (callee.calleeInfo != null) {
                        showCost(callee.calleeInfo);
                        showCountdown(callee.calleeInfo);
                    }

                    // The label colour follows the switch only when the auth manager reports that
                    // no setup is needed.
                    if (!AuthManager.getInstance(context).needsSetup()) {
                        setHdLineColor(isChecked);
                    }
                }
            }
        });
    }

    private void showLoading() {
        loadingWheel.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        loadingWheel.spin();
    }

    private void onCallFailed() {
        hideLoading();
        // The HD switch redraws from the kept rates, which no longer match the callee.
        callee.calleeInfo = null;
        // disable call button
        disableCallButton();
    }

    private void onCallReady() {
        hideLoading();
        enableCallButton();
    }

    private void showContactName() {
        if (callee == null) {
            return;
        }
        ContactData contact = callee.contact;
        if (contact == null) {
            return;
        }
        String name = contact.name;
        // A null name returns early, and an empty name also leaves nameText and hasName untouched.
        if (name == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
            hasName = true;
        }
    }

    private void showPlaceholder() {
        if (callee == null) {
            return;
        }
        ContactData contact = callee.contact;
        if (contact == null) {
            return;
        }
        PhoneNumber phoneNumberObj = contact.phoneNumber;
        if (phoneNumberObj == null) {
            return;
        }

        long phoneNumber = phoneNumberObj.getNumber();
        if (context != null) {
            // The numeric value of the phone number selects a default avatar. The dash strings
            // below fill the fields that a successful rate result later overwrites.
            ImageLoader.loadByIndex(context, phoneNumber, avatarView, true);
        }

        timeText.setText("-----");
        dateText.setText("--/-- --");
        locationText.setText("------");
        costText.setText("---");
        countdownText.setText("---");

        // A contact name already shown by showContactName is kept.
        if (!hasName) {
            nameText.setText("------");
        }
    }

    private void showPhoneNumber() {
        if (callee == null) {
            return;
        }
        ContactData contact = callee.contact;
        if (contact == null) {
            return;
        }
        PhoneNumber phoneNumberObj = contact.phoneNumber;
        if (phoneNumberObj == null) {
            return;
        }

        // Shows the number's numeric form, so formatting and leading zeros do not appear.
        String phoneNumber = String.valueOf(phoneNumberObj.getNumber());
        if (!TextUtils.isEmpty(phoneNumber)) {
            numberText.setText(phoneNumber);
            enableMarquee();
        }
    }

    private void enableMarquee() {
        // Marquee scrolling only runs on a single-line TextView that is selected. A repeat limit
        // of -1 repeats it without end.
        numberText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        numberText.setMarqueeRepeatLimit(-1);
        numberText.setSingleLine(true);
        numberText.setSelected(true);
        numberText.setFocusable(true);
        numberText.setFocusableInTouchMode(true);
    }

    private void loadCalleeInfo() {
        // Detaches the observer from the previous LiveData and swaps in an empty one. This keeps a
        // single observer attached after repeated region changes, and stops the new observer from
        // firing at once with the previous value.
        calleeInfoLiveData.removeObservers(dialogFragment);
        calleeInfoLiveData = new MutableLiveData<CalleeInfo>();
        // startLoading shows the spinner and blocks the call button while the fetch runs.
        startLoading();
        showPlaceholder();
        CallRates.fetchRate(context, callee.contact.phoneNumber, calleeInfoCallback);
        // Uses the dialog as lifecycle owner, so values are delivered only while it is started and
        // the observer is removed when it is destroyed.
        calleeInfoLiveData.observe(dialogFragment, new Observer<CalleeInfo>() {
            @Override
            public void onChanged(CalleeInfo calleeInfo) {
                // Runs before the null checks, so the button is re-armed even when the value is
                // null. showCountdown below may disable it again.
                onCallReady();
                if (callee == null) {
                    return;
                }
                if (calleeInfo == null) {
                    return;
                }

                // Kept on the shared callee so that the HD switch can redraw without fetching
                // again.
                callee.calleeInfo = calleeInfo;

                showCost(calleeInfo);
                showCountdown(calleeInfo);
                String location = calleeInfo.getArea();
                if (location != null && !location.isEmpty()) {
                    locationText.setText(location);
                }
                showDateTime(calleeInfo);
                String calleeAvatar = calleeInfo.getCalleeAvatar();
                if (!TextUtils.isEmpty(calleeAvatar) && context != null) {
                    // The remote avatar replaces the placeholder only when a URL is present; the
                    // phone number is passed along with it.
                    ImageLoader.loadUrl(context, calleeAvatar, callee.contact.phoneNumber.getNumber(),
                            avatarView, true);
                }
                showCalleeName(calleeInfo);
            }
        });
    }

    /**
     * Turns the rate response into either the failure state or a LiveData value. It does nothing
     * once the activity is gone or finishing.
     */
    private ResponseCallback<CalleeInfo> calleeInfoCallback = new ResponseCallback<CalleeInfo>() {
        @Override
        public void onResponse(ApiResponse2<CalleeInfo> callBack) {
            if (dialogFragment == null || dialogFragment.getActivity() == null
                    || dialogFragment.getActivity().isFinishing()) {
                return;
            }
            // A failed or missing response resets the panel through onCallFailed. A long toast
            // appears only for codes 23 and 27, each with its own string, and only while the
            // fragment is still added.
            if (callBack == null || !callBack.isSuccess()) {
                onCallFailed();
                if (context == null) {
                    return;
                }
                if (dialogFragment == null || dialogFragment.getActivity() == null
                        || !dialogFragment.isAdded()) {
                    return;
                }
                Context appContext = context.getApplicationContext();
                switch (callBack.getCode()) {
                    case 23:
                        ToastHelper.showLongToast(
                                appContext, false, appContext.getString(R.string.h8));
                        break;
                    case 27:
                        ToastHelper.showLongToast(
                                appContext, false, appContext.getString(R.string.h9));
                        break;
                }
            } else {
                // setValue must run on the main thread, so this callback has to be delivered
                // there. The observer set up in loadCalleeInfo then fills the panel.
                calleeInfoLiveData.setValue(callBack.getData());
            }
        }
    };

    private void hideLoading() {
        loadingWheel.stopSpinning();
        loadingWheel.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void enableCallButton() {
        callButton.setClickable(true);
        // Puts back the listener that resetCallButton removes.
        callButton.setOnClickListener(this);
        callButton.setBackgroundResource(R.drawable.bs);
    }

    private void resetCallButton() {
        callButton.setOnClickListener(null);
        callButton.setClickable(true);
        callButton.setBackgroundResource(R.drawable.bs);
    }

    /**
     * Like showLoading, but also makes the call button unclickable while leaving its background as
     * it is.
     */
    private void startLoading() {
        loadingWheel.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        callButton.setClickable(false);
        loadingWheel.spin();
    }

    @Override
    public void onRegionSelected(Country region) {
        // A null region shows an error toast and keeps the current region. Otherwise the choice is
        // cached and written into the shared phone number, with getSortOrder used as the calling
        // code. The number is then resolved again, which reruns regionCallback and the rate fetch.
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
        }

        if (region == null) {
            ToastHelper.showLongToast(context, false,
                    context.getResources().getString(R.string.hd));
            return;
        }

        CacheHelper.put("sp_key_call_user_select_region_code", region.getCode());
        regionView.setRegion(region);
        callee.contact.phoneNumber.setRegionCode(region.getCode());
        callee.contact.phoneNumber.setCallingCode(region.getSortOrder());
        PhoneNumberParser.resolveRegion(callee.contact.phoneNumber, regionCallback);
    }

    private void showCalleeName(CalleeInfo calleeInfo) {
        // The contact name takes priority, so the nickname is used only when none was shown. An
        // empty nickname hides the field but keeps its space, because it uses INVISIBLE rather
        // than GONE.
        if (hasName) {
            return;
        }
        String name = calleeInfo.getCalleeNickname();
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.INVISIBLE);
        }
    }

    private void showCost(CalleeInfo calleeInfo) {
        // Only the text half of the rate pair is used. A null pair or empty text leaves the
        // previous cost on screen.
        Pair<Long, String> bestKeyPair = CallKeyPairs.getCreditRate(calleeInfo);
        if (bestKeyPair == null || TextUtils.isEmpty(bestKeyPair.second)) {
            return;
        }
        costText.setText(bestKeyPair.second);
    }

    private void showDateTime(CalleeInfo calleeInfo) {
        // The value from getTimeZone is parsed into a Calendar and split into a short date and a
        // time of day. When it is empty, the placeholders stay.
        String formatDate = calleeInfo.getTimeZone();
        if (TextUtils.isEmpty(formatDate)) {
            return;
        }
        Calendar calendar = DateUtils2.parse(formatDate);
        dateText.setText(DateUtils.formatDateShort(calendar));
        timeText.setText(DateUtils.formatTimeOfDay(calendar));
    }

    /**
     * Must run after the root view is inflated. Binding comes before setup because setup uses the
     * bound fields.
     */
    public void initialize() {
        bindViews(rootView);
        setupViews();
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.ee);
        avatarView = view.findViewById(R.id.fz);

        numberText = view.findViewById(R.id.th);
        nameText = view.findViewById(R.id.s3);

        callButton = view.findViewById(R.id.fv);
        regionView = view.findViewById(R.id.dv);

        dateText = view.findViewById(R.id.hg);
        timeText = view.findViewById(R.id.a1d);
        locationText = view.findViewById(R.id.bl);
        costText = view.findViewById(R.id.u8);
        countdownText = view.findViewById(R.id.jc);
        countdownLabelText = view.findViewById(R.id.a37);
        // Captured before any warning colour is applied, so these hold the layout's own colours.
        countdownTextColors = countdownText.getTextColors();
        countdownLabelTextColors = countdownLabelText.getTextColors();

        loadingWheel = view.findViewById(R.id.q6);
        contentLayout = view.findViewById(R.id.q5);
        errorLayout = view.findViewById(R.id.jx);
        errorIcon = view.findViewById(R.id.jy);

        pulseView = view.findViewById(R.id.ds);
        tipLayout = view.findViewById(R.id.ty);
        hdLineSwitch = view.findViewById(R.id.lk);
        hdLineText = view.findViewById(R.id.ll);
    }

    private void setHdLineColor(boolean isChecked) {
        if (isChecked) {
            hdLineText.setTextColor(context.getResources().getColor(R.color.b3));
        } else {
            hdLineText.setTextColor(context.getResources().getColor(R.color.hv));
        }
    }

    /**
     * The affordable minutes (first) drive the warning. Below 3 the tip pulses. Below 1 the call
     * button is disabled. At 1 or 2 the text becomes "< 2" or "< 3" in the warning colour (for
     * example, first = 2 shows "< 3"). At 3 or more the tip is hidden and the animation stopped.
     */
    private void showCountdown(CalleeInfo calleeInfo) {
        Pair<Long, String> bestKeyPair = CallKeyPairs.getAffordableMinutes(calleeInfo);
        if (bestKeyPair == null) {
            return;
        }
        if (!TextUtils.isEmpty(bestKeyPair.second)) {
            countdownText.setText(bestKeyPair.second);
        }

        if (bestKeyPair.first < 3) {
            tipLayout.setVisibility(View.VISIBLE);

            Animation countdownTipAnim = AnimationUtils.loadAnimation(
                    dialogFragment.getActivity(), R.anim.an);
            pulseView.startAnimation(countdownTipAnim);

            if (bestKeyPair.first < 1) {
                disableCallButton();
            } else {
                enableCallButton();
                countdownText.setText("< " + (bestKeyPair.first + 1));
                countdownText.setTextColor(context.getResources().getColor(R.color.bi));
                countdownLabelText.setTextColor(context.getResources().getColor(R.color.bi));
            }
        } else {
            pulseView.clearAnimation();
            tipLayout.setVisibility(View.GONE);
            enableCallButton();
            // Restores the colours captured in bindViews, undoing the warning colour set by an
            // earlier call.
            countdownText.setTextColor(countdownTextColors);
            countdownLabelText.setTextColor(countdownLabelTextColors);
        }
    }

}
