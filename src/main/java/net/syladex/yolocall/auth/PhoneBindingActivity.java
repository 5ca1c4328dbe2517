/*
 * Binds a phone number to the signed-in account, with an optional password and a one-time code.
 * Clicks are routed by view id through onClick. It parses the typed number against the region held
 * in AuthViewModel2, runs a RegisterValidator check, and then asks the view model either to send a
 * code or to bind. Results come back as integer codes through reportError. Observers registered in
 * onCreate turn those codes, and the countdown, loading, password-visibility and region values,
 * into label, button and dialog changes. A successful bind fills resultDialog, then sets
 * bindSucceeded, whose observer shows that dialog.
 */
package net.syladex.yolocall.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.data.credit.BindCreditInfo;

/**
 * Acts as the single click listener for its own views and as the region picker's callback, so both
 * kinds of user action end in calls on the shared viewModel.
 */
public class PhoneBindingActivity extends CommonActivity implements View.OnClickListener, RegionPickDialog.OnRegionSelectedListener {
    private LinearLayout regionContainer;
    private LinearLayout regionPickerLayout;
    private TextView regionName;
    private TextView countryCode;
    private EditText phoneInput;
    private EditText passwordInput;

    private ImageView backButton;
    private ImageView passwordToggle;
    private TextView sendCodeButton;
    /**
     * errorLabel, errorLabelPrimary and errorLabelSecondary form one message area. Most error
     * codes show exactly one of them and hide the others, and the clearing codes hide all three.
     */
    private TextView errorLabel;
    private TextView errorLabelPrimary;
    private TextView errorLabelSecondary;
    private EditText codeInput;
    private TextView bindButton;
    private ImageView flagImage;
    /**
     * Holds the dialog opened by the most recent region click so onRegionSelected can dismiss it.
     * It is null before any click and after a selection.
     */
    private RegionPickDialog regionPickDialog;
    /**
     * Holds the last loading dialog shown. observeLoading dismisses it when loading turns false or
     * null, but the reference is not cleared afterwards.
     */
    private LoadingDialogFragment loadingDialog;
    private AuthViewModel2 viewModel;
    /**
     * 绑定成功后显示的弹窗配置
     */
    private DialogConfig resultDialog;
    /**
     * Shared by the phone, password and code fields. Any edit in any of them reports code 0, which
     * falls to the default branch of observeErrorCode and hides all three error labels.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            viewModel.reportError(0);
        }

    };

    /**
     * Decides whether the views pa and j1 appear. For a phone account both are hidden. This
     * matches onClick skipping the empty-password check and submitBind sending an empty password
     * for such accounts.
     */
    private void initData() {
        if (AuthManager.getInstance(this.getApplicationContext()).isPhoneAccount()) {
            this.findViewById(R.id.pa).setVisibility(View.GONE);
            this.findViewById(R.id.j1).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.pa).setVisibility(View.VISIBLE);
            this.findViewById(R.id.j1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers this activity as the listener for seven views. onClick tells them apart by id, and
     * backButton and sendCodeButton take different branches. It runs after initViewModel2 because
     * the watcher calls viewModel on the first edit.
     */
    private void initEvent() {
        this.passwordInput.addTextChangedListener(this.textWatcher);
        this.phoneInput.addTextChangedListener(this.textWatcher);
        this.codeInput.addTextChangedListener(this.textWatcher);
        this.sendCodeButton.setOnClickListener(this);
        this.regionContainer.setOnClickListener(this);
        this.regionPickerLayout.setOnClickListener(this);
        this.passwordToggle.setOnClickListener(this);
        this.countryCode.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    /**
     * Looks up every field from the layout set in onCreate. This must run after setContentView and
     * before any observer or listener touches these fields, or they would still be null.
     */
    private void initView() {
        this.regionContainer = this.findViewById(R.id.ux);
        this.regionPickerLayout = this.findViewById(R.id.ur);
        this.regionName = this.findViewById(R.id.uw);
        this.countryCode = this.findViewById(R.id.uu);
        this.phoneInput = this.findViewById(R.id.tg);
        this.passwordInput = this.findViewById(R.id.t2);
        this.flagImage = this.findViewById(R.id.kv);
        this.backButton = this.findViewById(R.id.fc);
        this.passwordToggle = this.findViewById(R.id.z4);
        this.sendCodeButton = this.findViewById(R.id.yh);
        this.errorLabel = this.findViewById(R.id.ti);
        this.errorLabelPrimary = this.findViewById(R.id.t3);
        this.errorLabelSecondary = this.findViewById(R.id.zb);
        this.codeInput = this.findViewById(R.id.za);
        this.bindButton = this.findViewById(R.id.cy);
    }

    @Override
    public void onClick(View v) {
        // The phone text is parsed on every click, including back and the region views. It is
        // parsed against the Country currently held in getRegion. phoneNumber stays null when
        // the field is empty, and code 1001 is reported for any null result.
        RegisterValidator registerValidator = new RegisterValidator(viewModel);
        PhoneNumber phoneNumber = null;
        if (!TextUtils.isEmpty(this.phoneInput.getText().toString())) {
            phoneNumber = PhoneNumberParser.parse(viewModel.getRegion().getValue(), this.phoneInput.getText().toString());
        }
        switch (v.getId()) {
            case R.id.cy:
                // Bind path: an unparsable or empty number gives 1001. A non-phone account with an
                // empty password gives 1002. Otherwise registerWithCode checks the number with the
                // typed code.
                if (phoneNumber == null) {
                    viewModel.reportError(1001);
                } else if (!AuthManager.getInstance(PhoneBindingActivity.this.getApplicationContext()).isPhoneAccount() && TextUtils.isEmpty(this.passwordInput.getText().toString())) {
                    viewModel.reportError(1002);
                } else {
                    final PhoneNumber finalPhoneNumber = phoneNumber;
                    registerValidator.registerWithCode(phoneNumber, this.codeInput.getText().toString(), new ResponseCallback<ApiResponse>() {
                        @Override
                        public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                            if (response.isSuccess()) {
                                viewModel.reportError(101);
                                // The password and code are read from the fields when the response
                                // arrives, not at click time, so edits made while waiting are what
                                // get sent. Code 101 first hides all labels.
                                submitBind(finalPhoneNumber, AuthManager.getInstance(PhoneBindingActivity.this.getApplicationContext()).isPhoneAccount() ? "" : passwordInput.getText().toString(), codeInput.getText().toString());
                            } else {
                                viewModel.reportError(27);
                            }
                        }
                    });
                }
                break;
            case R.id.fc:
                finish();
                break;
            // The three region views open the same picker, preselected with the current region's
            // code. getRegion must already hold a Country here, since its getCode is called
            // directly.
            case R.id.ur:
                regionPickDialog = RegionPickDialog.show(viewModel.getRegion().getValue().getCode(), this, this);
                break;
            case R.id.uu:
                regionPickDialog = RegionPickDialog.show(viewModel.getRegion().getValue().getCode(), this, this);
                break;
            case R.id.ux:
                regionPickDialog = RegionPickDialog.show(viewModel.getRegion().getValue().getCode(), this, this);
                break;
            case R.id.yh:
                // Send-code path: only a missing or unparsable number blocks it. The password is
                // passed as typed, even when empty.
                if (phoneNumber == null) {
                    viewModel.reportError(1001);
                } else {
                    final PhoneNumber finalPhoneNumber = phoneNumber;
                    // On success, code 102 clears the labels and requestPhoneCode runs with the action
                    // "bind". Code 27 is reported on failure.
                    registerValidator.registerWithPassword(phoneNumber, this.passwordInput.getText().toString(), new ResponseCallback<ApiResponse>() {
                        @Override
                        public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                            if (response.isSuccess()) {
                                viewModel.reportError(102);
                                requestPhoneCode(finalPhoneNumber, "bind");
                            } else {
                                viewModel.reportError(27);
                            }
                        }
                    });
                }
                break;
            case R.id.z4:
                // Unboxing needs getPasswordVisible to hold a value. observePasswordVisibility seeds it
                // with false in onCreate before any click listener is registered.
                viewModel.setPasswordVisible(!viewModel.getPasswordVisible().getValue());
                // Puts the cursor after the last character of the password field.
                this.passwordInput.setSelection(this.passwordInput.getText().length());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found first, then the view model is created, then the observers
        // are attached. Click listeners and the text watcher come after that, so no user action
        // can reach viewModel or an unset LiveData first.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ao);
        StatusBarUtils.setStatusBarMode(this.getWindow(), true);
        this.initView();
        this.initViewModel2();
        this.observeRegion();
        this.observeSendCountdown();
        this.observeErrorCode();
        this.observePasswordVisibility();
        this.observeLoading();
        this.observeCreditDialog();
        this.initEvent();
        this.initData();
    }

    private void observeSendCountdown() {
        // The countdown value drives the send button. Zero restores the text ie and re-enables
        // clicks. Any other value shows the number followed by the text oc, so 45 shows "45" then
        // oc, and blocks clicks. The countdown starts when code 8 arrives.
        this.viewModel.getCountdownSeconds().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer seconds) {
                if (seconds == 0) {
                    sendCodeButton.setText(PhoneBindingActivity.this.getString(R.string.ie));
                    sendCodeButton.setClickable(true);
                } else {
                    sendCodeButton.setText(seconds + PhoneBindingActivity.this.getString(R.string.oc));
                    sendCodeButton.setClickable(false);
                }

            }
        });
    }

    private void observeErrorCode() {
        this.viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Maps each reported code to one visible label and its text. Codes 7 and 29 both
                // show the text dq. Codes 101, 102 and any unlisted value, including 0, hide all
                // three labels.
                switch (integer) {
                    case 7:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabel.setText(PhoneBindingActivity.this.getString(R.string.dq));
                        break;
                    case 8:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        // Code 8 clears the labels and starts the countdown in the view model.
                        // That countdown then feeds observeSendCountdown and locks the send button
                        // until it reaches zero.
                        viewModel.startCountdown();
                        break;
                    case 21:
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setText(PhoneBindingActivity.this.getString(R.string.di));
                        break;
                    case 1001:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabel.setText(PhoneBindingActivity.this.getString(R.string.dj));
                        break;
                    case 1002:
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setText(PhoneBindingActivity.this.getString(R.string.dh));
                        break;
                    case 26:
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setText(PhoneBindingActivity.this.getString(R.string.dp));
                        break;
                    case 27:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabel.setText(PhoneBindingActivity.this.getString(R.string.dl));
                        break;
                    case 29:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabel.setText(PhoneBindingActivity.this.getString(R.string.dq));
                        break;
                    case 22:
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setText(PhoneBindingActivity.this.getString(R.string.user_not_found));
                        break;
                    case 1003:
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setText(PhoneBindingActivity.this.getString(R.string.dn));
                        break;
                    // Codes 23 and 24 set only errorLabel and errorLabelPrimary. Unlike the other
                    // cases, they leave errorLabelSecondary's visibility as it was.
                    case 23:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabel.setText(PhoneBindingActivity.this.getString(R.string.dk));
                        break;
                    case 24:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.VISIBLE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabel.setText(PhoneBindingActivity.this.getString(R.string.dm));
                        break;
                    case 101:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        break;
                    case 102:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                        break;
                    default:
                        PhoneBindingActivity.this.errorLabel.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelPrimary.setVisibility(View.GONE);
                        PhoneBindingActivity.this.errorLabelSecondary.setVisibility(View.GONE);
                }

            }
        });
    }

    private void observeLoading() {
        this.viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // A null value counts as not loading. Each true value shows a new loading dialog
                // and replaces the stored reference.
                if (loading != null && loading) {
                    PhoneBindingActivity.this.loadingDialog = LoadingDialogFragment.show(PhoneBindingActivity.this);
                } else if (PhoneBindingActivity.this.loadingDialog != null) {
                    PhoneBindingActivity.this.loadingDialog.dismiss();
                }

            }
        });
    }

    private void observePasswordVisibility() {
        // Seeding false before observing gives the toggle in onClick a non-null value to invert.
        // It also makes the first delivery show the masked icon f8 with password dots.
        this.viewModel.setPasswordVisible(false);
        this.viewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // True shows the plain text with icon fc, false masks it with icon f8. The value
                // is unboxed, so it must never be null.
                if (visible) {
                    PhoneBindingActivity.this.passwordToggle.setImageResource(R.mipmap.fc);
                    PhoneBindingActivity.this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    PhoneBindingActivity.this.passwordToggle.setImageResource(R.mipmap.f8);
                    PhoneBindingActivity.this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });
    }

    private void observeRegion() {
        this.viewModel.getRegion().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(Country country) {
                // Each region change reloads the flag by the country code, shows the name, and
                // builds the prefix from getSortOrder. For example, a value of 91 gives the label
                // "+91".
                FlagLoader.loadFlag(PhoneBindingActivity.this.getApplicationContext(), country.getCode(), PhoneBindingActivity.this.flagImage);
                PhoneBindingActivity.this.regionName.setText(country.getName());
                String phoneCode = "+" + country.getSortOrder();
                PhoneBindingActivity.this.countryCode.setText(phoneCode);
            }
        });
    }

    private void initViewModel2() {
        // The view model is scoped to this activity through ViewModelProviders, so it survives
        // configuration changes. Reporting 0 before any observer attaches means a stale error code
        // is not replayed onto the new labels.
        this.viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
        this.viewModel.reportError(0);
    }

    private void observeCreditDialog() {
        // The value is unboxed, so only true shows anything. The dialog shown is whatever
        // resultDialog holds at that moment, with a delay of 0.
        this.viewModel.getBindSucceeded().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean next) {
                if (next) {
                    CreditDialogHelper.showCreditTipDialogDelayed(PhoneBindingActivity.this, resultDialog, 0L);
                }

            }
        });
    }

    /**
     * Called only from the send-code success path in onClick, with the action "bind".
     */
    private void requestPhoneCode(final PhoneNumber phone, String action) {
        // Passes the phone and action through to sendPhoneCode unchanged.
        viewModel.sendPhoneCode(phone, action);
    }

    /**
     * Sends the bind request. On success it sets bindSucceeded and builds resultDialog. On
     * failure it shows a toast.
     */
    private void submitBind(final PhoneNumber phone, String password, String code) {
        // Uses the application context so the request does not hold the activity itself. The
        // password is empty for phone accounts, as chosen in onClick.
        viewModel.bindPhone(this.getApplicationContext(), phone, password, code, new ResponseCallback<BindCreditInfo>() {
            @Override
            public void onResponse(ApiResponse2<BindCreditInfo> response) {
                if (response.isSuccess()) {
                    // The reward credits are the returned amount cast to int, and the title is
                    // String.valueOf of that amount. Closing the dialog finishes the activity.
                    PhoneBindingActivity.this.resultDialog = (new DialogConfig()).setRewardCredits((int) response.getData().getBindCredit()).setTitle(String.valueOf(response.getData().getBindCredit())).setMessage(PhoneBindingActivity.this.getString(R.string.oa)).setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PhoneBindingActivity.this.finish();
                        }
                    });
                    // Set once resultDialog is built, since the bindSucceeded observer shows it at once.
                    viewModel.setBindSucceeded(response.isSuccess());
                } else {
                    // A failed bind with server code 7 toasts the same text dq that
                    // observeErrorCode shows for code 7. Every other failure code shares the text
                    // i9. No error label is changed on this path.
                    if (response.getErrorCode() == 7) {
                        ToastHelper.showLongToast(PhoneBindingActivity.this.getApplicationContext(), false, R.string.dq);
                    } else {
                        ToastHelper.showLongToast(PhoneBindingActivity.this.getApplicationContext(), false, R.string.i9);
                    }

                }
            }
        });
    }

    @Override
    public void onRegionSelected(Country country) {
        // Setting the region triggers observeRegion, which redraws the flag, name and prefix.
        // Later clicks parse the phone number against this new region.
        this.viewModel.setRegion(country);
        if (this.regionPickDialog != null) {
            // The dialog is dismissed and the reference dropped, so a later selection without a
            // new click does not dismiss an old dialog twice.
            this.regionPickDialog.dismiss();
            this.regionPickDialog = null;
        }

    }
}
