/*
 * Lets the user change their password through three fields (old, new, confirm), each with show and
 * hide icons. On submit, each field is checked in order with RegisterValidator.isValidPassword,
 * and only the first failure is shown. If all three pass, the match check is handed to a
 * RegisterValidator built on the view model. The screen then acts on whatever the view model's
 * error-code LiveData publishes. Code 0 clears the errors and sends the change request, and a
 * failed request's code is fed back into that same LiveData. A successful change closes the
 * activity. The view model's loading flag shows and hides a loading dialog.
 */
package net.syladex.yolocall.auth;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;

public class EditPasswordActivity extends ToolbarCommonActivity implements View.OnClickListener {

    /**
     * Each field has a show icon and a hide icon; tapping one hides it, reveals the other and
     * switches the field's masking.
     */
    ImageView oldPasswordShowIcon;

    ImageView oldPasswordHideIcon;

    ImageView newPasswordShowIcon;

    ImageView newPasswordHideIcon;

    ImageView confirmPasswordShowIcon;

    ImageView confirmPasswordHideIcon;

    EditText oldPasswordInput;

    EditText newPasswordInput;

    EditText confirmPasswordInput;

    TextView submitButton;

    TextView oldPasswordError;

    TextView confirmPasswordError;

    TextView newPasswordError;

    /**
     * Assigned in observeLoading, which is why that method has to run first.
     */
    AuthViewModel2 viewModel;

    LoadingDialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(getWindow(), true);

        setContentView(R.layout.ac);
        setToolbarTitleRes(R.string.b7);
        initView();
        // Must run before observeErrors, because it assigns viewModel and observeErrors reads it
        // straight away.
        observeLoading();
        observeErrors();
    }

    private void initView() {
        oldPasswordShowIcon = findViewById(R.id.z2);
        oldPasswordHideIcon = findViewById(R.id.ls);
        newPasswordShowIcon = findViewById(R.id.z3);
        newPasswordHideIcon = findViewById(R.id.lt);
        confirmPasswordShowIcon = findViewById(R.id.z1);
        confirmPasswordHideIcon = findViewById(R.id.lr);
        oldPasswordInput = findViewById(R.id.h9);
        newPasswordInput = findViewById(R.id.s0);
        confirmPasswordInput = findViewById(R.id.eq);
        submitButton = findViewById(R.id.kb);
        oldPasswordError = findViewById(R.id.h_);
        confirmPasswordError = findViewById(R.id.er);
        newPasswordError = findViewById(R.id.s1);
        submitButton.setOnClickListener(this);
        oldPasswordShowIcon.setOnClickListener(this);
        oldPasswordHideIcon.setOnClickListener(this);
        newPasswordShowIcon.setOnClickListener(this);
        newPasswordHideIcon.setOnClickListener(this);
        confirmPasswordShowIcon.setOnClickListener(this);
        confirmPasswordHideIcon.setOnClickListener(this);
        // All three fields start masked.
        setPasswordVisible(false, oldPasswordInput);
        setPasswordVisible(false, newPasswordInput);
        setPasswordVisible(false, confirmPasswordInput);
    }

    private void observeErrors() {
        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            // A value already held when observing starts is replayed; code 0 must not resubmit.
            private boolean replayPending = viewModel.getErrorCode().getValue() != null;

            @Override
            public void onChanged(Integer integer) {
                if (replayPending) {
                    replayPending = false;
                    // Only a replayed 0 is dropped; a replayed error code still redisplays its
                    // message.
                    if (integer == 0) {
                        return;
                    }
                }
                switch (integer) {
                    case 0:
                        oldPasswordError.setVisibility(View.GONE);
                        confirmPasswordError.setVisibility(View.GONE);
                        newPasswordError.setVisibility(View.GONE);
                        // Reads the fields at the moment code 0 arrives, so the text sent is
                        // whatever is typed then.
                        submitPasswordChange(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
                        break;
                    // Code 21 is shown under the old-password field only, with message di.
                    case 21:
                        oldPasswordError.setVisibility(View.VISIBLE);
                        confirmPasswordError.setVisibility(View.GONE);
                        newPasswordError.setVisibility(View.GONE);
                        oldPasswordError.setText(getString(R.string.di));
                        break;
                    // Code 1004 is shown under the confirm field only, with message ba.
                    case 1004:
                        confirmPasswordError.setVisibility(View.VISIBLE);
                        oldPasswordError.setVisibility(View.GONE);
                        newPasswordError.setVisibility(View.GONE);
                        confirmPasswordError.setText(getString(R.string.ba));
                        break;
                    // Any other code, including unknown server codes, just hides all three error
                    // messages.
                    default:
                        oldPasswordError.setVisibility(View.GONE);
                        confirmPasswordError.setVisibility(View.GONE);
                        newPasswordError.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void observeLoading() {
        viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    // Each true value shows a new dialog and keeps only the latest one in
                    // loadingDialog.
                    loadingDialog = LoadingDialogFragment.show(EditPasswordActivity.this);
                } else if (loadingDialog != null) {
                    // Only a dialog shown by this activity is dismissed.
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Toggle taps change only icon visibility and masking; only R.id.kb starts validation.
        switch (v.getId()) {
            case R.id.z3:
                newPasswordShowIcon.setVisibility(View.GONE);
                newPasswordHideIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(true, newPasswordInput);
                break;
            case R.id.z2:
                oldPasswordShowIcon.setVisibility(View.GONE);
                oldPasswordHideIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(true, oldPasswordInput);
                break;
            case R.id.z1:
                confirmPasswordShowIcon.setVisibility(View.GONE);
                confirmPasswordHideIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(true, confirmPasswordInput);
                break;
            case R.id.lt:
                newPasswordHideIcon.setVisibility(View.GONE);
                newPasswordShowIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(false, newPasswordInput);
                break;
            case R.id.ls:
                oldPasswordHideIcon.setVisibility(View.GONE);
                oldPasswordShowIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(false, oldPasswordInput);
                break;

            case R.id.lr:
                confirmPasswordHideIcon.setVisibility(View.GONE);
                confirmPasswordShowIcon.setVisibility(View.VISIBLE);
                setPasswordVisible(false, confirmPasswordInput);
                break;
            case R.id.kb:
                // A fresh validator is built for each submit tap, wrapping the same view model
                // that this activity observes.
                RegisterValidator helper = new RegisterValidator(viewModel);
                // Fields are checked old, then new, then confirm. The first invalid one shows
                // message ia and hides the other two errors, so only one error is visible at a
                // time.
                if (!RegisterValidator.isValidPassword(oldPasswordInput.getText().toString())) {
                    oldPasswordError.setVisibility(View.VISIBLE);
                    confirmPasswordError.setVisibility(View.GONE);
                    newPasswordError.setVisibility(View.GONE);
                    oldPasswordError.setText(getString(R.string.ia));
                } else if (!RegisterValidator.isValidPassword(newPasswordInput.getText().toString())) {
                    newPasswordError.setVisibility(View.VISIBLE);
                    oldPasswordError.setVisibility(View.GONE);
                    confirmPasswordError.setVisibility(View.GONE);
                    newPasswordError.setText(getString(R.string.ia));

                } else if (!RegisterValidator.isValidPassword(confirmPasswordInput.getText().toString())) {
                    confirmPasswordError.setVisibility(View.VISIBLE);
                    oldPasswordError.setVisibility(View.GONE);
                    newPasswordError.setVisibility(View.GONE);
                    confirmPasswordError.setText(getString(R.string.ia));
                } else {
                    // check password confirmation
                    helper.checkPasswordMatch(newPasswordInput.getText().toString(), confirmPasswordInput.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private void setPasswordVisible(boolean visible, EditText input) {
        if (visible) {
            // HideReturnsTransformationMethod shows the text in plain form, while
            // PasswordTransformationMethod masks it.
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // set cursor to end of the input.
        input.setSelection(input.getText().length());
    }

    private void submitPasswordChange(String oldPassword, String newPassword) {
        // The old and new passwords are sent; the confirm field is used only for the local match
        // check.
        viewModel.changePassword(oldPassword, newPassword, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                if (response.isSuccess()) {
                    // Success closes the screen with no further message.
                    finish();
                } else {
                    // The server's failure code is routed back into the error-code LiveData, so
                    // observeErrors picks the message. For example, 21 marks the old-password
                    // field and an unknown code clears all errors.
                    viewModel.reportError(response.getCode());
                }
            }
        });
    }
}
