/*
 * Shows the day's feed reward, taken as rewardList[dayIndex], beside a sign-in list that marks the
 * current day. Tapping the reward text plays a rewarded ad to double the credits when the checkbox
 * is ticked; otherwise it dismisses the dialog and shows a full-screen ad. The static
 * showFeedDialog and dismissFeedDialog keep a single instance in a static field, replacing or
 * closing the current dialog. onDetachedFromWindow clears that field. All setup runs from
 * initView, and initData is empty.
 */
package net.syladex.yolocall.credit;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.indiacall.R;
import net.syladex.yolocall.ad.presenter.CreditDoubleRewardPresenter;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;
import net.syladex.yolocall.analytics2.AdReports;
import net.syladex.yolocall.ui.SignStatusListViewExt;

public class CreditFeedDialog extends BaseDialog implements View.OnClickListener {

  private TextView tvFeedReward;
  private SignStatusListViewExt signListView;
  private CheckBox cbFeedDouble;
  private TextView tvFeedSkip;
  private int[] rewardList;
  private int dayIndex;

  public CreditFeedDialog(FragmentActivity context, int[] rewardList, int dayIndex) {
    super(context);
    this.rewardList = rewardList;
    this.dayIndex = dayIndex;
  }

  @Override
  public int getLayoutId() {
    return R.layout.c4;
  }

  @Override
  public void initData() {
  }

  @Override
  public void initView() {
    tvFeedReward = findViewById(R.id.a36);
    signListView = findViewById(R.id.z5);
    cbFeedDouble = findViewById(R.id.ej);
    tvFeedSkip = findViewById(R.id.a2x);

    // The sign list and checkbox listener are set up before the reward text is bound, and all of
    // this reads the views just found.
    setupSignList();
    bindRewardText();
  }

  private void bindRewardText() {
    AdReports.reportSceneEnter(activity, "ad_scenes_feed_reward");
    // Both branches make the text visible and clickable. Only the ready-ad branch sets the reward
    // amount. For example, with 7 rewards, dayIndex 6 passes the bounds check and dayIndex 7
    // leaves the layout's default text.
    if (AdCatRewardHelper.isRewardReady(getOwnerActivity())) {
      tvFeedReward.setVisibility(View.VISIBLE);
      if (rewardList != null && rewardList.length > dayIndex && dayIndex >= 0) {
        tvFeedReward.setText(activity.getResources().getString(R.string.g9, String.valueOf(rewardList[dayIndex])));
      }
      tvFeedReward.setOnClickListener(this);
    } else {
      tvFeedReward.setVisibility(View.VISIBLE);
      tvFeedReward.setOnClickListener(this);
    }
  }

  private void setupSignList() {
    signListView.setCurrentSignDay(dayIndex, rewardList);
    cbFeedDouble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This same bounds guard appears before every array read, so an out-of-range day or null
        // list never throws. Instead, the label is left unchanged.
        if (rewardList == null || rewardList.length <= dayIndex || dayIndex < 0) {
          return;
        }
        if (isChecked) {
          tvFeedReward.setText(activity.getResources().getString(R.string.g9, String.valueOf(rewardList[dayIndex])));
        } else {
          // Unchecked uses string g_ and checked uses g9, each formatted with the same day's
          // reward value.
          tvFeedReward.setText(activity.getResources().getString(R.string.g_, String.valueOf(rewardList[dayIndex])));
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.a36:
        // With no valid reward, the dialog takes the plain path: it hides the skip text and
        // checkbox, dismisses, and shows the full-screen ad.
        if (rewardList == null || rewardList.length <= dayIndex || dayIndex < 0) {
          tvFeedSkip.setVisibility(View.GONE);
          dismiss();
          cbFeedDouble.setVisibility(View.GONE);
          AdCatFullHelper.showAd(getContext(), "ad_scenes_cat_feed");
          return;
        }
        tvFeedSkip.setVisibility(View.VISIBLE);
        cbFeedDouble.setVisibility(View.VISIBLE);
        if (cbFeedDouble.isChecked()) {
          dismiss();
          // The presenter receives the single-day amount, for example rewardList[2] when dayIndex
          // is 2.
          CreditDoubleRewardPresenter adRewardPresenter = new CreditDoubleRewardPresenter(activity, rewardList[dayIndex]);
          AdCatRewardHelper.showRewardAd(activity, adRewardPresenter.getListener(), "ad_scenes_feed_reward");
        } else {
          tvFeedSkip.setVisibility(View.GONE);
          dismiss();
          cbFeedDouble.setVisibility(View.GONE);
          AdCatFullHelper.showAd(getContext(), "ad_scenes_cat_feed");
        }
        break;
    }
  }

  @Override
  public void show() {
    super.show();
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.gravity = Gravity.CENTER;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getDecorView().setPadding(0, 0, 0, 0);
    getWindow().setAttributes(params);
  }

  @Override
  public View getContentView() {
    return findViewById(R.id.vm);
  }

  /**
   * Holds the dialog opened by showFeedDialog, so a second call replaces it rather than stacking
   * another.
   */
  private static CreditFeedDialog instance;

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The field is cleared only when it still refers to this dialog. That way an older dialog
    // detaching after a newer one was shown does not drop the newer reference.
    if (instance == this) {
      instance = null;
    }
  }

  public static void showFeedDialog(FragmentActivity context, int[] rewardList, int dayIndex) {
    // Any dialog already showing is dismissed before the new one is created and shown.
    if (instance != null) {
      instance.dismiss();
      instance = null;
    }
    instance = new CreditFeedDialog(context, rewardList, dayIndex);
    instance.show();
  }

  public static void dismissFeedDialog() {
    if (instance == null) {
      return;
    }
    instance.dismiss();
    instance = null;
  }

}
