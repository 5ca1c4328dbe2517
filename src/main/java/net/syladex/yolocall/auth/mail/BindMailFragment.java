/*
 * Runs the bind-mail form: the user enters a mail, a verification code and, unless the account is
 * a phone account, a password, then asks AuthViewModel2 either to send a code or to bind the mail.
 * onViewCreated looks up the views and onActivityCreated wires observers and listeners to them, so
 * bindViews must run first. Validation failures are passed as integer codes to reportError, and
 * observeErrors turns each integer from getErrorCode into a message under the mail, password or
 * code field. Loading and countdown values, also observed from the ViewModel, drive a loading
 * dialog and the state of the send-code button.
 */
package net.syladex.yolocall.auth.mail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.AuthReports;
import net.syladex.yolocall.auth.RegisterValidator;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.country.Country;

/**
 * Binds a mail address to the signed-in account.
 */
public class BindMailFragment extends BaseFragment implements View.OnClickListener, RegionPickDialog.OnRegionSelectedListener {
    private AuthViewModel2 viewModel;
    private View rootView;
    private TextView submitButton;
    private TextView sendCodeButton;
    private ShadowView sendCodeShadow;
    private EditText mailInput;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView mailError;
    private TextView passwordError;
    private TextView codeError;
    private ImageView showPasswordButton;
    private ImageView hidePasswordButton;
    private ImageView backButton;
    /**
     * Held so onRegionSelected can dismiss it; null when no picker is open.
     */
    private RegionPickDialog regionPickDialog;
    /**
     * Any edit in the three inputs calls reportError(0), the code that observeErrors handles by
     * hiding all three error texts.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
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
     * Non-null only while a loading dialog is shown; the loading observer dismisses and clears it
     * before deciding whether to show a new one.
     */
    private LoadingDialogFragment loadingDialog = null;

    private void setupVisibility() {
        // For phone accounts the views p_ and j0 are hidden; onClick likewise skips the password
        // rule for them and sends an empty password.
        if (AuthManager.getInstance(getContext()).isPhoneAccount()) {
            rootView.findViewById(R.id.p_).setVisibility(View.GONE);
            rootView.findViewById(R.id.j0).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.p_).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.j0).setVisibility(View.VISIBLE);
        }
    }

    private void bindEvents() {
        mailInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);

        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        hidePasswordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        submitButton = rootView.findViewById(R.id.cx);
        sendCodeButton = rootView.findViewById(R.id.yh);
        mailInput = rootView.findViewById(R.id.qf);
        passwordInput = rootView.findViewById(R.id.t2);
        codeInput = rootView.findViewById(R.id.za);
        backButton = rootView.findViewById(R.id.kb);
        mailError = rootView.findViewById(R.id.qg);
        passwordError = rootView.findViewById(R.id.t3);
        codeError = rootView.findViewById(R.id.zb);
        showPasswordButton = rootView.findViewById(R.id.z4);
        hidePasswordButton = rootView.findViewById(R.id.lu);
        sendCodeShadow = rootView.findViewById(R.id.yi);
    }

    private void initViewModel() {

        // Scoped to this fragment, so it is a separate instance from AuthMailActivity's
        // AuthViewModel.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
        // Starts from code 0 so no error text is shown when the screen is set up.
        viewModel.reportError(0);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Dismissing first keeps two dialogs from stacking when true is delivered twice in
                // a row.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (isLoading != null && isLoading) {
                    loadingDialog = LoadingDialogFragment.show(getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        observeSendCountdown();
        observeErrors();
        observePasswordVisibility();
        bindEvents();

        setupVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cx:
                // The attempt is reported before validation, and each failed check then reports
                // its code under the same "mail_bind" tag and stops.
                AuthReports.reportAuthAction("mail_bind",getContext());
                // Checks run in a fixed order: empty mail 1001, empty code 1003, malformed mail
                // 27, then rejected password 1005. For example, an empty mail with an empty code
                // shows only 1001.
                if (TextUtils.isEmpty(mailInput.getText().toString().trim())) {
                    AuthReports.reportAuthResultCode("mail_bind",1001,getContext());
                    viewModel.reportError(1001);
                    return;
                }

                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    AuthReports.reportAuthResultCode("mail_bind",1003,getContext());
                    viewModel.reportError(1003);
                    return;
                }

                if (!RegisterValidator.isValidEmail(mailInput.getText().toString().trim())) {
                    AuthReports.reportAuthResultCode("mail_bind",27,getContext());
                    viewModel.reportError(27);
                    return;
                }

                // Phone accounts skip the password rule; for other accounts, isValidPassword must
                // accept the untrimmed password.
                if (AuthManager.getInstance(getContext()).isPhoneAccount() || RegisterValidator.isValidPassword(passwordInput.getText().toString())) {
                } else {
                    AuthReports.reportAuthResultCode("mail_bind",1005,getContext());
                    viewModel.reportError(1005);
                    return;
                }
                // Code 101 clears all error texts before the request starts.
                viewModel.reportError(101);
                // The mail is trimmed, but the password and code are passed as typed; phone
                // accounts send an empty string as the password.
                bindMail(mailInput.getText().toString().trim(),
                        AuthManager.getInstance(getContext()).isPhoneAccount() ? "" : passwordInput.getText().toString(),
                        codeInput.getText().toString());

                break;
            case R.id.yh:
                // Sending a code needs only a non-empty, well-formed mail; the password and code
                // fields are not checked here.
                if (TextUtils.isEmpty(mailInput.getText().toString().trim())) {
                    viewModel.reportError(1001);
                    return;
                }

                if (!RegisterValidator.isValidEmail(mailInput.getText().toString().trim())) {
                    viewModel.reportError(27);
                    return;
                }

                // Code 102 clears the error texts the same way 101 does.
                viewModel.reportError(102);
                requestVerificationCode(mailInput.getText().toString().trim(), "bind");
                break;
            case R.id.kb:
                try {
                    // Back does nothing once the host is finishing or destroyed, and any exception
                    // thrown in this block is only printed.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    // Pops to the previous screen when the host's back stack has entries;
                    // otherwise it closes the host, as when this was the first screen shown.
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ux:
            case R.id.ur:
            case R.id.uu:
                // The picker opens only once getRegion holds a value.
                if (viewModel.getRegion().getValue() != null) {
                    regionPickDialog = RegionPickDialog.show(viewModel.getRegion().getValue().getCode(), getActivity(), this);
                }
                break;
            case R.id.lu:
                viewModel.setPasswordVisible(false);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case R.id.z4:
                viewModel.setPasswordVisible(true);
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    private void observeSendCountdown() {
        viewModel.getCountdownSeconds().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer seconds) {
                // Zero re-enables the send button with its normal text and colours. Any other
                // value blocks clicks and shows the seconds followed by the oc string; for
                // example, 42 shows "42" plus that suffix.
                if (seconds == 0) {
                    sendCodeButton.setText(getString(R.string.ie));
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable.ed));
                    sendCodeShadow.setShadowColor(getResources().getColor(R.color.h_));
                } else {
                    sendCodeButton.setText(seconds + getString(R.string.oc));
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable.bi));
                    sendCodeShadow.setShadowColor(getResources().getColor(R.color.dz));
                }
            }
        });
    }

    private void observeErrors() {

        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // Each case decides which of the three error texts are visible and sets the
                // message for its code; cases 24, 23 and 1005 leave codeError's visibility as it
                // was.
                switch (errorCode) {
                    case 0:
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        break;
                    case 1001:
                        mailError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        mailError.setText(getString(R.string.de));
                        break;
                    case 27:
                        mailError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        mailError.setText(getString(R.string.dg));
                        break;
                    case 1:
                        mailError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        mailError.setText(getString(R.string.dr));
                        break;
                    case 1003:
                        codeError.setVisibility(View.VISIBLE);
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setText(getString(R.string.dn));
                        break;
                    case 26:
                        codeError.setVisibility(View.VISIBLE);
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setText(getString(R.string.dp));
                        break;
                    case 1002:
                        passwordError.setVisibility(View.VISIBLE);
                        mailError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.dh));
                        break;
                    case 7:
                        mailError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        // Code 7 formats the trimmed mail into the dd message.
                        mailError.setText(getString(R.string.dd, mailInput.getText().toString().trim()));
                        break;
                    case 29:
                        mailError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        mailError.setText(getString(R.string.dr));
                        break;
                    case 8:
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        // Code 8 hides every error and starts the countdown that
                        // observeSendCountdown shows on the send button.
                        viewModel.startCountdown();
                        break;
                    case 24:
                        mailError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        mailError.setText(getString(R.string.dm));
                        break;
                    case 101:
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        break;
                    case 102:
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        break;
                    case 1005:
                        passwordError.setVisibility(View.VISIBLE);
                        mailError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.ia));
                        break;
                    case 21:
                        passwordError.setVisibility(View.VISIBLE);
                        mailError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.di));
                        break;
                    case 22:
                        codeError.setVisibility(View.VISIBLE);
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setText(getString(R.string.user_not_found));
                        break;
                    case 23:
                        mailError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        mailError.setText(getString(R.string.df));
                        break;
                    // Unknown codes hide every error text.
                    default:
                        mailError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observePasswordVisibility() {
        // Resets to hidden before observing, so the first value delivered masks the password.
        viewModel.setPasswordVisible(false);
        viewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // When visible, the hide button shows and the text is plain; when hidden, the show
                // button shows and the characters are masked.
                if (visible) {
                    hidePasswordButton.setVisibility(View.VISIBLE);
                    showPasswordButton.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordButton.setVisibility(View.VISIBLE);
                    hidePasswordButton.setVisibility(View.GONE);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void bindMail(String mail, String pwd, String code) {
        viewModel.bindMailAccount(getContext(), mail, pwd, code);
    }

    private void requestVerificationCode(String mail, String opType) {
        viewModel.sendMailCode(mail, opType);
    }

    @Override
    public void onRegionSelected(Country country) {
        viewModel.setRegion(country);
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
            regionPickDialog = null;
        }
    }
}
