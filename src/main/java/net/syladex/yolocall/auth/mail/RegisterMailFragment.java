/*
 * Drives a mail form whose input checks and error display are shared with subclasses, which
 * override title, codeType, submit and the layout. bindViews must run in onCreateView before
 * onActivityCreated, which attaches observers to those views and to the fragment-scoped
 * AuthViewModel2. Input is validated here and handed to the view model. Results come back as an
 * error code, a loading flag and a countdown in LiveData, and are shown through one error label
 * per field and the send-code button. Views missing from a layout are skipped by null checks
 * throughout.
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
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.AuthReports;
import net.syladex.yolocall.auth.RegisterValidator;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;

/**
 * Mail sign-up: mail, password and the code sent to the mail (mail/code "register", then
 * register/mail). The shape follows BindMailFragment; the mail sign-in and reset screens share it.
 */
public class RegisterMailFragment extends BaseFragment {

    /**
     * Fragment-scoped, and protected so that subclasses can call their own sign-in and reset
     * requests on it.
     */
    protected AuthViewModel2 viewModel;
    /** The activity's screen index, shared with AuthMailActivity. */
    protected AuthViewModel screens;
    protected View rootView;
    /**
     * Bound in bindViews; codeInput is null on layouts without a code row.
     */
    protected EditText mailInput, passwordInput, codeInput;
    private TextView mailError, passwordError, codeError, sendCodeButton;
    private LoadingDialogFragment loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mail_register, container, false);
        // title() sets both the heading and the submit button, so a subclass changes both with one
        // override.
        bindViews();
        ((TextView) rootView.findViewById(R.id.mail_title)).setText(title());
        ((TextView) rootView.findViewById(R.id.login_submit)).setText(title());
        return rootView;
    }

    protected int title() {
        return R.string.sign_up;
    }

    /** Views a layout lacks (the code row on the sign-in screen) stay null. */
    protected void bindViews() {
        mailInput = rootView.findViewById(R.id.qf);
        passwordInput = rootView.findViewById(R.id.t2);
        codeInput = rootView.findViewById(R.id.za);
        mailError = rootView.findViewById(R.id.qg);
        passwordError = rootView.findViewById(R.id.t3);
        codeError = rootView.findViewById(R.id.zb);
        sendCodeButton = rootView.findViewById(R.id.yh);
        // One watcher serves all inputs: any edit sets the code to 0, and showError then hides
        // every error label.
        TextWatcher watcher = new TextWatcher() {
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
        // Null entries are skipped, which lets the sign-in layout share this method.
        for (EditText input : new EditText[]{mailInput, passwordInput, codeInput}) {
            if (input != null) {
                input.addTextChangedListener(watcher);
            }
        }
        rootView.findViewById(R.id.login_submit).setOnClickListener(v -> submit());
        // z4 shows the password and lu hides it; the observer in onActivityCreated swaps the two
        // icons.
        rootView.findViewById(R.id.z4).setOnClickListener(v -> viewModel.setPasswordVisible(true));
        rootView.findViewById(R.id.lu).setOnClickListener(v -> viewModel.setPasswordVisible(false));
        // Back pops the fragment stack when it has an entry, and otherwise finishes the activity.
        rootView.findViewById(R.id.kb).setOnClickListener(v -> {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        });
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(v -> sendCode());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
        screens = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
        // Starting values set before observing, so each observer gets a value as soon as the view
        // lifecycle starts.
        viewModel.reportError(0);
        viewModel.setPasswordVisible(false);
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (loading != null && loading) {
                loadingDialog = LoadingDialogFragment.show(getActivity());
            }
        });
        viewModel.getPasswordVisible().observe(getViewLifecycleOwner(), visible -> {
            rootView.findViewById(R.id.z4).setVisibility(visible ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.lu).setVisibility(visible ? View.VISIBLE : View.GONE);
            passwordInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Keeps the cursor at the end after the transformation changes, both on a toggle and
            // on the first delivery.
            passwordInput.setSelection(passwordInput.getText().length());
        });
        // Observed only when the layout has a send-code button.
        if (sendCodeButton != null) {
            viewModel.getCountdownSeconds().observe(getViewLifecycleOwner(), seconds -> {
                // The button takes clicks only at 0 seconds. Example: 42 shows "42" followed by
                // the text of R.string.oc and ignores taps; 0 restores the text of R.string.ie.
                sendCodeButton.setClickable(seconds == 0);
                sendCodeButton.setText(seconds == 0 ? getString(R.string.ie) : seconds + getString(R.string.oc));
            });
        }
        viewModel.getErrorCode().observe(getViewLifecycleOwner(), this::showError);
    }

    /** Each code shows its message under one field, with the texts BindMailFragment uses. */
    private void showError(Integer code) {
        // Labels are cleared first, so each code shows at most one message, and 0 or an unknown
        // code shows none.
        for (TextView label : new TextView[]{mailError, passwordError, codeError}) {
            if (label != null) {
                label.setVisibility(View.GONE);
            }
        }
        switch (code) {
            case 1001:
                show(mailError, getString(R.string.de));
                break;
            case 27:
                show(mailError, getString(R.string.dg));
                break;
            case 7:
                // This message is formatted with the trimmed mail currently in the field.
                show(mailError, getString(R.string.dd, mailInput.getText().toString().trim()));
                break;
            case 22:
                show(mailError, getString(R.string.user_not_found));
                break;
            case 23:
                show(mailError, getString(R.string.df));
                break;
            case 24:
                show(mailError, getString(R.string.dm));
                break;
            case 1:
            case 29:
                show(mailError, getString(R.string.dr));
                break;
            case 1002:
                show(passwordError, getString(R.string.dh));
                break;
            case 1005:
                show(passwordError, getString(R.string.ia));
                break;
            case 21:
                show(passwordError, getString(R.string.di));
                break;
            case 1003:
                show(codeError, getString(R.string.dn));
                break;
            case 26:
                show(codeError, getString(R.string.dp));
                break;
            // Code 8 shows no text; it starts the view model's countdown, which the button
            // observer renders.
            case 8:
                viewModel.startCountdown();
                break;
            default:
                break;
        }
    }

    private void show(TextView label, String text) {
        // If this layout lacks the label, the message is dropped without error.
        if (label != null) {
            label.setText(text);
            label.setVisibility(View.VISIBLE);
        }
    }

    /** The code type sent with mail/code. */
    protected String codeType() {
        return "register";
    }

    private void sendCode() {
        String mail = mailInput.getText().toString().trim();
        // Checks only the mail, with the same codes as checkedFields; unlike checkedFields,
        // nothing is sent to analytics.
        int code = TextUtils.isEmpty(mail) ? 1001 : !RegisterValidator.isValidEmail(mail) ? 27 : 0;
        if (code != 0) {
            viewModel.reportError(code);
            return;
        }
        // codeType() gives "register" here and "reset" in ForgetMailFragment.
        viewModel.sendMailCode(mail, codeType());
    }

    /** Checks the fields in order and reports the first failure; returns null when one failed. */
    protected String[] checkedFields(String action) {
        // The action name is reported before the checks, so rejected attempts are counted too.
        AuthReports.reportAuthAction(action, getContext());
        String mail = mailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Needs the code row; LoginMailFragment replaces submit and never reaches this method.
        String code = codeInput.getText().toString().trim();
        // The first failure wins: empty mail gives 1001, invalid mail 27, empty password 1002,
        // rejected password 1005 and empty code 1003. Example: a valid mail and password with a
        // code of "  " trims to empty and gives 1003. Of the three fields, only the password is
        // not trimmed.
        int error = TextUtils.isEmpty(mail) ? 1001 : !RegisterValidator.isValidEmail(mail) ? 27
                : TextUtils.isEmpty(password) ? 1002 : !RegisterValidator.isValidPassword(password) ? 1005
                : TextUtils.isEmpty(code) ? 1003 : 0;
        if (error != 0) {
            AuthReports.reportAuthResultCode(action, error, getContext());
            viewModel.reportError(error);
            return null;
        }
        // The order is fixed as mail, password, code, because callers read the items by index.
        return new String[]{mail, password, code};
    }

    protected void submit() {
        String[] fields = checkedFields("mail_sign_up");
        if (fields != null) {
            // Passes mail, password and code in the order checkedFields returns them.
            viewModel.signUpWithMail(fields[0], fields[1], fields[2]);
        }
    }
}
