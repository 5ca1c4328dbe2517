package net.syladex.yolocall.auth.mail;

import net.syladex.indiacall.R;

/**
 * Mail password reset: mail, new password and the code sent to the mail (mail/code "reset", then
 * forget/mail, which also signs in).
 */
public class ForgetMailFragment extends RegisterMailFragment {

    @Override
    protected int title() {
        return R.string.reset_password;
    }

    @Override
    protected String codeType() {
        return "reset";
    }

    @Override
    protected void submit() {
        String[] fields = checkedFields("mail_reset");
        if (fields != null) {
            viewModel.resetMailPassword(fields[0], fields[1], fields[2]);
        }
    }
}
