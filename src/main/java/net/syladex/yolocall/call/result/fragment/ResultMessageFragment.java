/*
 * Shows the summary card of a finished call: callee name, avatar, duration, charge and credit
 * balance, with buttons to add the callee as a contact and to call again. onCreate reads the
 * callee and call info from the arguments. onActivityCreated then finds the views, fills them,
 * starts an asynchronous contact lookup, and finally observes the activity-scoped credit balance.
 * The lookup result decides whether the add-contact button is active, and each balance update
 * decides whether the call-again button stays enabled.
 */
package net.syladex.yolocall.call.result.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.picker.CallKeyPairs;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.utils.ImageLoader;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ApiResponse2;

/**
 * 通话结束后展示通话信息的页面
 */

public class ResultMessageFragment extends BaseFragment implements View.OnClickListener {

    private Callee callee;
    private CallingInfo callingInfo;

    private ImageView addContactIcon;
    private ImageView callerAvatar;
    private ImageView callAgainIcon;
    private TextView nameText;
    private TextView durationMinutesText;
    private TextView durationSecondsText;
    private TextView chargeText;
    private TextView creditText;
    private CreditDataViewModel creditViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_message_card, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        initEvent();
        initObserver();
    }

    private ResponseCallback<ApiResponse> contactListener = new ResponseCallback<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse2<ApiResponse> apiResponse) {
            // The response can arrive after the page has closed, and touching views is skipped in
            // that case.
            if (getActivity() == null || getActivity().isFinishing() || !ResultMessageFragment.this.isAdded()) {
                return;
            }

            // On success the add icon is swapped and made unclickable; otherwise this fragment
            // becomes its click handler. This is the only place that listener is set, so onClick
            // for R.id.bi runs only after a lookup that required a non-null contact and number.
            if (apiResponse.isSuccessful()) {
                //添加通讯录按钮不可用
                addContactIcon.setImageResource(R.mipmap.c7);
                addContactIcon.setClickable(false);
            } else {
                //添加通讯录按钮可用
                addContactIcon.setOnClickListener(ResultMessageFragment.this);
            }

        }
    };

    private void bindCalleeName() {
        if (this.callee == null) {
            return;
        }
        // Name priority is the saved contact name, then the contact's phone number, or, when there
        // is no contact, the nickname from call info; empty values leave the layout text in place.
        ContactData contactData = callee.contact;
        if (contactData == null) {
            if (callee.calleeInfo == null) {
                return;
            }
            String name = callee.calleeInfo.getCalleeNickname();
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
        } else {
            String name = contactData.name;
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            } else {
                // phoneNumber may be null here, so the toString call is guarded and any failure is
                // only logged.
                try {
                    String phone = callee.contact.phoneNumber.toString();
                    if (!TextUtils.isEmpty(phone)) {
                        nameText.setText(phone);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void initEvent() {

        callAgainIcon.setOnClickListener(this);
        // The lookup runs only when a number is known, and its callback controls the add-contact
        // button.
        if (callee != null && callee.contact != null && callee.contact.phoneNumber != null) {
            ContactRepository.queryContact(callee.contact.phoneNumber.getNationalNumber(), contactListener);
        }

        //通话对象的名字。
        bindCalleeName();
        // The call-again icon starts enabled here; the balance observer may disable it later.
        callAgainIcon.setImageResource(R.mipmap.ac);
        callAgainIcon.setClickable(true);
        //通话对象的头像。
        loadAvatar();

        if (callingInfo == null) {
            return;
        }

        // The duration is split into whole minutes and remaining seconds without zero padding, so
        // 125 gives 2 and 5.
        long duration = callingInfo.duration;
        String minutes = String.valueOf(duration / 60);
        String seconds = String.valueOf(duration % 60);
        if (!TextUtils.isEmpty(minutes)){
            durationMinutesText.setText(minutes);
        }
        if (!TextUtils.isEmpty(seconds)) {
            durationSecondsText.setText(seconds);
        }
        String charge = String.valueOf(callingInfo.charge);
        if (!TextUtils.isEmpty(charge)) {
            chargeText.setText(charge);
        }

        // Remaining credit is the current balance minus this call's charge; initObserver runs
        // after this and replaces the text with the plain balance formatted with commas.
        String callRemaining = String.valueOf(CreditDialogHelper.getCreditBalance() - callingInfo.charge);
        if (!TextUtils.isEmpty(callRemaining)) {
            creditText.setText(callRemaining);
        }
    }

    private void initObserver() {
        if (creditViewModel == null) {
            // The view model is taken from the activity, so it is shared with other fragments of
            // the same activity, and the observer below follows the activity's lifecycle rather
            // than this fragment's.
            creditViewModel = ViewModelProviders.of(getActivity()).get(CreditDataViewModel.class);
        }
        String remainingStr = String.valueOf(CreditDialogHelper.getCreditBalance());
        creditText.setText(formatWithCommas(remainingStr));
        creditViewModel.getCoinBalance().observe(getActivity(), new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {

                String remaining = String.valueOf(aLong);
                creditText.setText(formatWithCommas(remaining));
                if (callee != null && callee.calleeInfo != null) {
                    Pair secondaryPair = CallKeyPairs.getCreditRate(callee.calleeInfo);
                    if (secondaryPair != null) {
                        // Integer division means a call is possible when the balance covers at
                        // least one unit of the rate. For example, a balance of 80 with a rate of
                        // 100 gives 0 and disables call again. This observer never re-enables the
                        // button.
                        boolean isEnoughCall = (aLong / (Long) secondaryPair.first) >= 1;
                        if (!isEnoughCall) {
                            //提醒用户余额不足。
                            callAgainIcon.setImageResource(R.mipmap.c8);
                            callAgainIcon.setClickable(false);
                        }
                    }
                }
            }
        });
    }

    private void initView(View view) {
        addContactIcon = view.findViewById(R.id.bi);
        callerAvatar = view.findViewById(R.id.lp);
        callAgainIcon = view.findViewById(R.id.dy);

        nameText = view.findViewById(R.id.ru);
        durationMinutesText = view.findViewById(R.id.qu);
        durationSecondsText = view.findViewById(R.id.xv);
        chargeText = view.findViewById(R.id.tn);
        creditText = view.findViewById(R.id.to);
    }

    @Override
    public void onClick(View view) {
        // Only two ids are routed here: the add-contact icon and the call-again icon.
        switch (view.getId()) {
            case R.id.bi:
                CallResultCardReports.reportCardType1Action2(getContext());
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                //国家码。
                intent.putExtra("RegionCode",  callee.contact.phoneNumber.getRegionCode());
                //号码
                intent.putExtra("NationalNumber", callee.contact.phoneNumber.getNationalNumber());
                //名字
                intent.putExtra("contact_name", callee.contact.name);
                // The callee's region code, national number and name go to the add-contact screen,
                // and the host activity then closes.
                ActivityLauncher.launch(getContext(), intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            break;
            case R.id.dy:
                // Calling again keeps this page open.
                CallHelper.startCallWithConfirm(getActivity(), callee);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }


    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            callee = bundle.getParcelable("extra_name_for_callee");
            callingInfo = bundle.getParcelable("extra_name_for_calling_info");
        }
    }

    private void loadAvatar() {
        if (callee == null) {
            return;
        }
        ContactData contact = callee.contact;
        if (contact == null) {
            return;
        }
        PhoneNumber phoneNumber = contact.phoneNumber;
        if (phoneNumber == null) {
            return;
        }
        long nationalNumber = phoneNumber.getNationalNumber();
        if (getContext() == null) {
            return;
        }
        // The avatar is chosen by the national number; a missing callee, contact, number or
        // context returns early without loading anything.
        ImageLoader.loadByIndex(getContext().getApplicationContext(), nationalNumber, callerAvatar, true);
    }

    private String formatWithCommas(String numberStr) {
        if (numberStr == null || numberStr.isEmpty()) {
            return numberStr;
        } else {
            int length = numberStr.length();
            // Commas are inserted from the right every three digits, and inserting at a lower
            // position never moves the positions still to come. For 1234567, position 4 gives
            // 1234,567, then position 1 gives 1,234,567, then -2 stops the loop. Strings of three
            // characters or fewer return unchanged.
            int commaPosition = length - 3;
            // 从右往左每三位插入一个逗号
            while (commaPosition > 0) {
                StringBuilder numberBuilder = new StringBuilder(numberStr);
                numberStr = numberBuilder.insert(commaPosition, ",").toString();
                commaPosition -= 3;
            }
        }
        return numberStr;
    }


}
