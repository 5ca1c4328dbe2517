/*
 * A dialog that inflates dialog_invalied_account through BaseDialog and finds its content root by
 * id. initViews looks up the two text buttons and sends both clicks to onClick, where each one
 * just dismisses the dialog. On every show the window is laid out centred at full screen width
 * with wrap-content height and no decor padding.
 */
package net.syladex.yolocall.common.auth;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.indiacall.R;

public class InvalidAccountDialog extends BaseDialog implements View.OnClickListener {

    private TextView gotItButton;
    private TextView feedbackButton;

    public InvalidAccountDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_invalied_account;
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.cl_invalid_account_root);
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void initViews() {
        gotItButton = findViewById(R.id.tv_invalid_account_got_it);
        feedbackButton = findViewById(R.id.tv_invalid_account_feedback);
        bindClicks();
    }

    private void bindClicks() {
        gotItButton.setOnClickListener(this::onClick);
        feedbackButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_invalid_account_got_it) {
            dismiss();
        } else if (id == R.id.tv_invalid_account_feedback) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // These settings are applied after super.show() on each show: centre gravity, match-parent
        // width, wrap-content height and zero decor padding. Together they let the content span
        // the screen edge to edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
