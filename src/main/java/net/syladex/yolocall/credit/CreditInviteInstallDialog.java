/*
 * Tells the user how many installs came through their invites and shows the invite code cached
 * under "sp_key_invite_install_by_invite_code". The dialog is centred, full width and animated in.
 * Its share button reports a click, opens the invite share flow and closes the dialog. A static
 * instance keeps only one such dialog open through showInviteInstallDialog.
 */
package net.syladex.yolocall.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.invite.InviteHelper;

public class CreditInviteInstallDialog extends BaseDialog {

  private TextView tvInviteTitle;
  private TextView tvInviteCode;
  private long installCount;

  public CreditInviteInstallDialog(FragmentActivity context, long installCount) {
    super(context);
    this.installCount = installCount;
  }

  @Override
  public int getLayoutId() {
    return R.layout.cb;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The enter animation is attached once in onCreate and replays on every show.
    setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.an);
        getContentView().startAnimation(enterAnimation);
      }
    });
  }

  @Override
  public void show() {
    // The window is resized after super.show() so its attributes exist. The show event is reported
    // each time the dialog appears.
    super.show();
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.gravity = Gravity.CENTER;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getDecorView().setPadding(0, 0, 0, 0);
    getWindow().setAttributes(params);
    InviteReportUtils.reportInstallRewardShown(getContext());
  }

  @Override
  public View getContentView() {
    return findViewById(R.id.wi);
  }

  @Override
  public void initData() {
    // bindInviteInfo writes into the text views that initView assigns, so initView has to run
    // before this.
    bindInstallReward();
    initPlaceholder();
    bindInviteInfo();
  }

  @Override
  public void initView() {
    tvInviteTitle = findViewById(R.id.a4i);
    tvInviteCode = findViewById(R.id.a2q);
  }

  private void bindInstallReward() {
    findViewById(R.id.gm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click is reported before the share opens, and the dialog closes once the share flow
        // is started.
        InviteReportUtils.reportInstallRewardClick(getContext());
        InviteHelper.openShare(activity, "install_reward");
        dismiss();
      }
    });
  }

  private void initPlaceholder() {

  }

  private void bindInviteInfo() {
    // The install count is formatted as text into the title string, so 3 becomes "3".
    tvInviteTitle.setText(getContext().getResources().getString(R.string.gy, String.valueOf(installCount)));
    // With no cached code, the empty default leaves the code view blank.
    String inviteCode = CacheHelper.getString("sp_key_invite_install_by_invite_code", "");
    tvInviteCode.setText(inviteCode);
  }

  /**
   * Keeps one dialog at a time. There is no static dismiss helper; the reference is cleared when
   * the dialog's window is detached.
   */
  private static CreditInviteInstallDialog instance;

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The field is cleared only if it still points here, so a replaced dialog detaching late does
    // not clear its successor.
    if (instance == this) {
      instance = null;
    }
  }

  public static void showInviteInstallDialog(FragmentActivity context, long installCount) {
    // Any dialog already open is dismissed and replaced by one with the new count.
    if (instance != null) {
      instance.dismiss();
      instance = null;
    }
    instance = new CreditInviteInstallDialog(context, installCount);
    instance.show();
  }

}
