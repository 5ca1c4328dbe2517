package net.syladex.yolocall.secondnumber;

import android.app.Activity;
import android.app.AlertDialog;

import net.syladex.indiacall.R;

/**
 * Tells what a second number is for, when the buy screen is opened to offer one.
 */
public class SecNumInfoDialog extends AlertDialog {

    public SecNumInfoDialog(Activity activity) {
        super(activity);
        setTitle(R.string.el);
        setMessage(activity.getString(R.string.sec_num_info));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
