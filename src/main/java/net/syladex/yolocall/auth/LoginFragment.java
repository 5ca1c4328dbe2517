/*
 * Shows a phone-and-password sign-in form and checks the input locally before passing it to the
 * fragment-scoped AuthViewModel2. That view model's LiveData drives the views through observers
 * registered in onActivityCreated: the loading flag, the region, password visibility and the error
 * code. onCreateView must run first, because those observers and the text watcher use the views it
 * binds. Moving to another screen only sets the activity-scoped AuthViewModel index. Error state
 * is a single code: editing either field resets it to 0, and showError hides both labels before
 * showing at most one.
 */
package net.syladex.yolocall.auth;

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

import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.AuthReports;
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.region.FlagLoader;

/**
 * Sign-in with phone number and password (login/pwd). Links lead to sign-up (screen 2), password
 * reset (screen 3) and the mail sign-in. A successful sign-in reaches the host through its
 * onSignIn.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, RegionPickDialog.OnRegionSelectedListener {

    /**
     * Scoped to this fragment and holds the form state that the observers render.
     */
    private AuthViewModel2 viewModel;
    /**
     * Scoped to the activity, so an index set here reaches the host and the other auth screens.
     */
    private AuthViewModel sharedViewModel;
    private View rootView;
    private EditText phoneField, passwordField;
    private TextView phoneErrorText, passwordErrorText;
    private ImageView showPasswordIcon, hidePasswordIcon, countryFlagImage;
    private TextView countryNameText, dialCodeText;
    /**
     * Kept so that the open picker can be dismissed once a region is chosen.
     */
    private RegionPickDialog regionPickDialog;
    /**
     * The one loading dialog on screen, or null; it is replaced on every change of the loading
     * flag.
     */
    private LoadingDialogFragment loadingDialog;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit in either field resets the code to 0. showError then hides both labels, and
            // because 0 has no case, no message is shown.
            viewModel.reportError(0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        phoneField = rootView.findViewById(R.id.tg);
        passwordField = rootView.findViewById(R.id.t2);
        phoneErrorText = rootView.findViewById(R.id.ti);
        passwordErrorText = rootView.findViewById(R.id.t3);
        showPasswordIcon = rootView.findViewById(R.id.z4);
        hidePasswordIcon = rootView.findViewById(R.id.lu);
        countryFlagImage = rootView.findViewById(R.id.kv);
        countryNameText = rootView.findViewById(R.id.uw);
        dialCodeText = rootView.findViewById(R.id.uu);
        // Every listed view goes to onClick, which tells them apart by id; the z4/lu pair and the
        // ux/uu pair each share one branch there.
        for (int id : new int[]{R.id.kb, R.id.login_submit, R.id.login_sign_up, R.id.login_forget, R.id.qh,
                R.id.z4, R.id.lu, R.id.ux, R.id.uu}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
        sharedViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
        // Sets starting values before the observers attach, so each observer receives a value as
        // soon as the view lifecycle starts.
        viewModel.reportError(0);
        viewModel.setPasswordVisible(false);
        // The watchers are added only after viewModel is assigned, because afterTextChanged calls
        // it.
        phoneField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> {
            // Dismissing first keeps at most one loading dialog; a null or false value leaves none
            // on screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (loading != null && loading) {
                loadingDialog = LoadingDialogFragment.show(getActivity());
            }
        });
        viewModel.getRegion().observe(getViewLifecycleOwner(), country -> {
            // The flag is looked up by the country code, and the text after "+" comes from
            // getSortOrder.
            FlagLoader.loadFlag(getContext(), country.getCode(), countryFlagImage);
            countryNameText.setText(country.getName());
            dialCodeText.setText("+" + country.getSortOrder());
        });
        viewModel.getPasswordVisible().observe(getViewLifecycleOwner(), visible -> {
            // z4 appears while the password is hidden and lu while it is shown; onClick maps z4 to
            // visible and lu to hidden.
            showPasswordIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
            hidePasswordIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            passwordField.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
        });
        viewModel.getErrorCode().observe(getViewLifecycleOwner(), this::showError);
    }

    /**
     * Local checks use the codes of the sign-up screen (1001 no phone, 1002 no password, 1005 bad
     * password); the server answers 21 wrong password, 22 no such account, 27 bad number.
     */
    private void showError(Integer code) {
        // Both labels are hidden first, so only the label for the current code stays visible, and
        // a code without a case clears the form.
        phoneErrorText.setVisibility(View.GONE);
        passwordErrorText.setVisibility(View.GONE);
        switch (code) {
            case 1001:
                show(phoneErrorText, R.string.dj);
                break;
            case 27:
                show(phoneErrorText, R.string.dl);
                break;
            case 22:
                show(phoneErrorText, R.string.user_not_found);
                break;
            case 1002:
                show(passwordErrorText, R.string.dh);
                break;
            case 1005:
                show(passwordErrorText, R.string.ia);
                break;
            case 21:
                show(passwordErrorText, R.string.di);
                break;
            default:
                break;
        }
    }

    private void show(TextView label, int text) {
        label.setText(text);
        label.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_submit) {
            signIn();
        } else if (id == R.id.login_sign_up) {
            sharedViewModel.setFragmentIndex(2);
        } else if (id == R.id.login_forget) {
            sharedViewModel.setFragmentIndex(3);
        } else if (id == R.id.qh) {
            AuthNavigator.startMailAuth(getContext(), 1);
        } else if (id == R.id.z4 || id == R.id.lu) {
            // LiveData setValue notifies the active observer at once, so the transformation has
            // already switched when the cursor is moved back to the end of the text.
            viewModel.setPasswordVisible(id == R.id.z4);
            passwordField.setSelection(passwordField.getText().length());
        } else if (id == R.id.ux || id == R.id.uu) {
            // The picker preselects the current region's code; while no region is set, the click
            // does nothing.
            if (viewModel.getRegion().getValue() != null) {
                regionPickDialog = RegionPickDialog.show(viewModel.getRegion().getValue().getCode(), getActivity(), this);
            }
        } else if (id == R.id.kb) {
            // Goes back within the fragment stack when it has an entry, and otherwise finishes the
            // whole activity.
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    private void signIn() {
        // The attempt is reported before validation, so every press is counted, including presses
        // rejected locally.
        AuthReports.reportAuthAction("sign_in", getContext());
        String password = passwordField.getText().toString();
        // A field that is blank after trimming skips parsing; otherwise the parser gets the
        // current region together with the trimmed text.
        PhoneNumber phoneNumber = TextUtils.isEmpty(phoneField.getText().toString().trim()) ? null
                : PhoneNumberParser.parse(viewModel.getRegion().getValue(), phoneField.getText().toString().trim());
        // The first failure wins, in this order: no phone gives 1001, a national number of 0 or
        // less gives 27, an empty password gives 1002, and a password RegisterValidator rejects
        // gives 1005; otherwise the code is 0. Example: a valid number with an empty password
        // gives 1002 before the password rule is checked. A null from the parser also gives 1001.
        int code = phoneNumber == null ? 1001 : phoneNumber.getNationalNumber() <= 0 ? 27
                : TextUtils.isEmpty(password) ? 1002 : !RegisterValidator.isValidPassword(password) ? 1005 : 0;
        // A local failure goes to analytics and to the error LiveData, which showError renders; no
        // sign-in request is made.
        if (code != 0) {
            AuthReports.reportAuthResultCode("sign_in", code, getContext());
            viewModel.reportError(code);
            return;
        }
        viewModel.signInWithPhone(phoneNumber, password);
    }

    @Override
    public void onRegionSelected(Country country) {
        // Setting the region makes the region observer redraw the flag, name and prefix; the
        // picker is then dismissed and its reference cleared, so the next click opens a new one.
        viewModel.setRegion(country);
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
            regionPickDialog = null;
        }
    }
}
