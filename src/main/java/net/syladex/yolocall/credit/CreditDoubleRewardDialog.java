/*
 * Shows the credits earned from a DialogConfig in a centred, full-width dialog that animates in
 * each time it is shown. When the config offers doubling and a rewarded ad is ready, a checkbox
 * lets the user pick doubling. Claiming with the box checked dismisses the dialog and plays the
 * rewarded ad through an AdCatDoubleRewardPresenter built from the config's credits. Otherwise
 * dismissing runs the config's dismiss listener or, if there is none, shows a full-screen ad.
 * initData reads views that only initView assigns, so initView must run first.
 */
package net.syladex.yolocall.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.syladex.indiacall.R;
import net.syladex.yolocall.ad.presenter.AdCatDoubleRewardPresenter;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;
import net.syladex.yolocall.analytics2.AdReports;
import net.syladex.yolocall.purchase2.DialogConfig;

public class CreditDoubleRewardDialog extends BaseDialog {

  private TextView tvReward;
  private DialogConfig rewardInfo;
  private TextView tvDoubleHint;
  private CheckBox cbDouble;

  public CreditDoubleRewardDialog(FragmentActivity context, @NonNull DialogConfig rewardInfo) {
    super(context);
    this.rewardInfo = rewardInfo;
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public int getLayoutId() {
    return R.layout.ch;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The listener is set once in onCreate but fires on every show, so the enter animation replays
    // each time the dialog reappears.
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
    super.show();
    // The window exists once super.show() returns, so these attributes are applied afterwards.
    // Clearing the decor padding lets the content span the full screen width.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.gravity = Gravity.CENTER;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getDecorView().setPadding(0, 0, 0, 0);
    getWindow().setAttributes(params);
  }

  @Override
  public View getContentView() {
    return findViewById(R.id.vn);
  }

  @Override
  public void initData() {
    // A null config closes the dialog at once and skips all binding, so later code can rely on
    // rewardInfo being non-null.
    if (rewardInfo == null) {
      dismiss();
      return;
    }
    // Toggling the box only swaps the label suffix. Checked appends "x2 Credits" directly after
    // the formatted title, and unchecked appends " Credits" with a leading space.
    cbDouble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          tvReward.setText(activity.getResources().getString(R.string.gk, rewardInfo.getTitle()) + "x2 Credits");
        } else {
          tvReward.setText(activity.getResources().getString(R.string.gk, rewardInfo.getTitle()) + " Credits");
        }
      }
    });
    bindRewardButton();
  }

  @Override
  public void initView() {
    tvReward = findViewById(R.id.a36);
    tvDoubleHint = findViewById(R.id.a2x);
    cbDouble = findViewById(R.id.ej);
  }

  /**
   * 绑定“领取”文本
   */
  private void bindRewardButton() {
    // The scene entry is reported whether or not doubling ends up being offered.
    AdReports.reportSceneEnter(activity, "ad_scenes_play_clean_reward");
    // Doubling is offered only if the config's isDoubleOffered is true and a rewarded ad
    // is ready. The label then starts on the "x2" text.
    if (rewardInfo.isDoubleOffered() && AdCatRewardHelper.isRewardReady(activity)) {
      tvDoubleHint.setVisibility(View.VISIBLE);
      cbDouble.setVisibility(View.VISIBLE);
      // The checkbox's starting state is not set here, while the label shows the doubled text.
      tvReward.setText(activity.getResources().getString(R.string.gk, rewardInfo.getTitle()) + "x2 Credits");
      tvReward.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (cbDouble.getVisibility() == View.VISIBLE) {
            if (cbDouble.isChecked()) {
              dismiss();
              // No dismiss listener is set on this path, so the dismiss above shows no full-screen
              // ad. The credits reach only the presenter that handles the rewarded ad.
              AdCatDoubleRewardPresenter adRewardPresenter = new AdCatDoubleRewardPresenter(activity, rewardInfo.getRewardCredits());
              AdCatRewardHelper.showRewardAd(activity, adRewardPresenter.getListener(), "ad_scenes_play_clean_reward");
            } else {
              setDismissAction();
              dismiss();
            }
          } else {
            setDismissAction();
            dismiss();
          }
        }
      });
    } else {
      // Without doubling, the dismiss action is installed up front, so any later dismiss,
      // including one from the config's own click listener, runs it.
      cbDouble.setVisibility(View.GONE);
      tvDoubleHint.setVisibility(View.GONE);
      tvReward.setText(activity.getResources().getString(R.string.gk, rewardInfo.getTitle()) + " "
          + "Credits");
      if (rewardInfo.getClickListener() != null) {
        tvReward.setOnClickListener(rewardInfo.getClickListener());
      } else {
        tvReward.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });
      }
      setDismissAction();
    }
  }

  /**
   * A dismiss listener from the config replaces the default full-screen ad for the
   * "ad_scenes_play_clean" scene.
   */
  private void setDismissAction() {
    if (rewardInfo.getDismissListener() == null) {
      setOnDismissListener(new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          AdCatFullHelper.showAd(activity, "ad_scenes_play_clean");
        }
      });
    } else {
      setOnDismissListener(rewardInfo.getDismissListener());
    }
  }

}
