/*
 * Reuses RegisterMailFragment's view binding, error display and observers on a sign-in layout that
 * has no code row. It replaces only the layout, the links and the submit check, and unlike its
 * parent it sets no title text.
 */
package net.syladex.yolocall.auth.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.AuthReports;
import net.syladex.yolocall.auth.RegisterValidator;

/**
 * Sign-in with mail and password (login/mail). Links lead to the mail sign-up (screen 2) and the
 * mail password reset (screen 3) of AuthMailActivity.
 */
public class LoginMailFragment extends RegisterMailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mail_login, container, false);
        bindViews();
        // Both links only change the activity-scoped index held in screens.
        rootView.findViewById(R.id.login_sign_up).setOnClickListener(v -> screens.switchFragment(2));
        rootView.findViewById(R.id.login_forget).setOnClickListener(v -> screens.switchFragment(3));
        return rootView;
    }

    @Override
    protected void submit() {
        AuthReports.reportAuthAction("mail_sign_in", getContext());
        String mail = mailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Uses the same order as the sign-up check but without the code: empty mail gives 1001,
        // invalid mail 27, empty password 1002 and a rejected password 1005. The mail is trimmed;
        // the password is not.
        int code = TextUtils.isEmpty(mail) ? 1001 : !RegisterValidator.isValidEmail(mail) ? 27
                : TextUtils.isEmpty(password) ? 1002 : !RegisterValidator.isValidPassword(password) ? 1005 : 0;
        if (code != 0) {
            AuthReports.reportAuthResultCode("mail_sign_in", code, getContext());
            viewModel.reportError(code);
            return;
        }
        viewModel.signInWithMail(mail, password);
    }
}
