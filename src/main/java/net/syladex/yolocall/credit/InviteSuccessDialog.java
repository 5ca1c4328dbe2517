/*
 * Shows a centered celebration dialog that starts a fireworks animation when its content is bound
 * and closes when the close view is tapped. Each show() call also reports an invite event carrying
 * whether the signed-in profile is marked invited.
 */
package net.syladex.yolocall.credit;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.widget.FireworksLayout;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.purchase2.DialogConfig;

public class InviteSuccessDialog extends BaseDialog {

    private FireworksLayout mFireworksLayout;
    private TextView mClose;
    private DialogConfig creditItem;

    public InviteSuccessDialog(FragmentActivity fragmentActivity, DialogConfig creditItem) {
        super(fragmentActivity);
        this.creditItem = creditItem;
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.wr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ck;
    }

    @Override
    public void bindContent() {
        // Needs mFireworksLayout from bindViews; the animation starts as soon as the content is
        // bound.
        mFireworksLayout.startFireworksAnimator();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void bindViews() {
        mClose = findViewById(R.id.lc);
        mFireworksLayout = findViewById(R.id.kc);
    }

    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The report runs on every show() call, before the window attributes are written back, and
        // reads the profile through AuthManager at that moment.
        String reportEventKey = "ud_900_credit";
        InviteReportUtils.reportInviteShowWithFlag(getContext(), reportEventKey, "action", "is_invite", AuthManager.getInstance(getContext()).getUserProfile().isInvited());
        getWindow().setAttributes(lp);
    }
}
