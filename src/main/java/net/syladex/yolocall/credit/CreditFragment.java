/*
 * Builds the Credit tab: it inflates its layout, then in onViewCreated finds the views, wires the
 * entry clicks, fills the invite text and wires the banner adapters. The banner, video and ad-task
 * areas are each driven by an adapter or presenter object. These share the credit data, credit
 * status and cloud config ViewModels, all scoped to this fragment. onClick opens the game, invite
 * share, purchase, video list and turntable screens. onResume closes the video adapter's dialog
 * and preloads rewarded and full-screen ads. showLoading and hideLoading guard a single loading
 * dialog with a flag.
 */
package net.syladex.yolocall.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;
import net.syladex.yolocall.credit.adapter.CreditRewardPresenter;
import net.syladex.yolocall.credit.adapter.FeedAdapter;
import net.syladex.yolocall.credit.adapter.RewardAdapter;
import net.syladex.yolocall.credit.adapter.VideoShowViewAdapter;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditStatusViewModel;
import net.syladex.yolocall.game.GameActivity;
import net.syladex.yolocall.invite.InviteHelper;
import net.syladex.yolocall.purchase.PurchaseLauncher;
import net.syladex.yolocall.shortvideo.VideoListActivity;
import net.syladex.yolocall.turntable.TurntableActivity;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * Credit 页面
 */
public class CreditFragment extends BaseFragment implements View.OnClickListener {

  private TextView tvGameEntry;
  private TextView tvAdTaskLeft;
  private RelativeLayout layoutInvite;
  private ImageView ivBanner1;
  private ImageView ivBanner2;
  private ImageView ivVideoBanner;
  private TextView tvBanner1Text;
  private TextView tvBanner2Text;
  private TextView tvBanner3Text;
  private TextView tvBanner3Action;
  private TextView tvBanner1Action;
  private TextView tvBanner2Action;
  private View viewAdTaskLeft;
  private View viewBanner1;
  private View viewBanner2;
  private View viewBanner3;
  private TextView tvInviteReward;
  private VideoShowViewAdapter videoAdapter;
  private TextView tvPurchaseEntry;
  private TextView tvTurntableEntry;
  private TextView tvVideoEntry;
  // 缓存数据
  private CreditStatusViewModel creditState;
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The order matters: every later step reads fields that findViews fills, so findViews must
    // come first.
    findViews();
    bindClicks();
    initData();
    showPurchaseHint();
    setupAdapters();
  }
  
  private void showPurchaseHint() {
    // A report is sent only if the purchase entry is visible, which depends on the inflated layout
    // since nothing here changes it. The click handler sends the same report with a last argument
    // of 1 instead of 0.
    if (tvPurchaseEntry.getVisibility() == View.VISIBLE) {
      BuyCreditsReportUtils
          .reportCreditsEntranceAction(getContext(), 2,
              0);
    }
  }
  
  private void bindClicks() {
    // 游戏位点击
    tvGameEntry.setOnClickListener(this);
    tvAdTaskLeft.setOnClickListener(this);
    tvInviteReward.setOnClickListener(this);
    tvPurchaseEntry.setOnClickListener(this);
    tvTurntableEntry.setOnClickListener(this);
    tvVideoEntry.setOnClickListener(this);
    ivBanner1.setOnClickListener(this);
    ivBanner2.setOnClickListener(this);
    ivVideoBanner.setOnClickListener(this);
    // When the fragment is not attached, the invite layout keeps its layout default. Otherwise the
    // user profile decides its visibility, and a show event is reported only when it becomes
    // visible.
    if (this.getContext() != null) {
      if (AuthManager.getInstance(this.getContext()).getUserProfile().isVisibleRewardInvite()) {
        layoutInvite.setVisibility(View.VISIBLE);
        InviteReportUtils.reportInviteShow(this.getContext(), "ud_tab_credit_invite");
      } else {
        layoutInvite.setVisibility(View.GONE);
      }
    }
    
  }
  
  private void findViews() {
    // getView() is non-null here because this runs from onViewCreated, after onCreateView returned
    // the view.
    tvGameEntry = getView().findViewById(R.id.a3i);
    tvAdTaskLeft = getView().findViewById(R.id.a2y);
    viewAdTaskLeft = getView().findViewById(R.id.a2z);
    tvInviteReward = getView().findViewById(R.id.a3y);
    tvPurchaseEntry = getView().findViewById(R.id.a4z);
    tvTurntableEntry = getView().findViewById(R.id.a65);
    tvVideoEntry = getView().findViewById(R.id.a6f);
    layoutInvite = getView().findViewById(R.id.w_);
    ivBanner1 = getView().findViewById(R.id.gs);
    ivBanner2 = getView().findViewById(R.id.gv);
    ivVideoBanner = getView().findViewById(R.id.gy);
    tvBanner1Text = getView().findViewById(R.id.a2i);
    tvBanner2Text = getView().findViewById(R.id.a2j);
    tvBanner3Text = getView().findViewById(R.id.a2k);
    viewBanner1 = getView().findViewById(R.id.gt);
    viewBanner2 = getView().findViewById(R.id.gw);
    viewBanner3 = getView().findViewById(R.id.gz);
    tvBanner1Action = getView().findViewById(R.id.gu);
    tvBanner2Action = getView().findViewById(R.id.gx);
    tvBanner3Action = getView().findViewById(R.id.h0);
  }
  
  private void setupAdapters() {
    // ViewModelProviders.of(this) scopes each ViewModel to this fragment, so every adapter below
    // receives the same three instances and sees one another's updates. creditState is kept in a
    // field and reused if already obtained.
    CreditDataViewModel creditData = ViewModelProviders.of(this).get(CreditDataViewModel.class);
    if (creditState == null) {
      creditState = ViewModelProviders.of(this).get(CreditStatusViewModel.class);
    }
    CloudConfigViewModel cloudConfig = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
    // Banner 1
    new CreditRewardPresenter(creditData, creditState, cloudConfig, getActivity())
        .setFragment(this)
        .initViews(ivBanner1, tvBanner1Text, viewBanner1, tvBanner1Action)
        .bindViews()
        .init();
    // Banner 2
    new RewardAdapter(creditData, creditState, cloudConfig, getActivity())
        .setFragment(this)
        .bindViews(ivBanner2, tvBanner2Text, viewBanner2, tvBanner2Action)
        .bindViews()
        .init();
    // Video Banner
    LinearLayout videoLayout = getView().findViewById(R.id.pe);
    // Only the video adapter is kept, so onResume can close its dialog. The other adapters are
    // built, initialised and not referenced again.
    videoAdapter = new VideoShowViewAdapter(creditData, creditState, getActivity())
        .bindViews(videoLayout, ivVideoBanner)
        .observe()
        .init();
    // Feed Banner
    new FeedAdapter(creditData, creditState, cloudConfig, getActivity())
        .bindViews(tvAdTaskLeft, viewAdTaskLeft)
        .bindViews()
        .init();
  }
  
  private void initData() {
    // The invite reward text shows the invite credit limit from the current cloud config,
    // formatted by CreditDialogHelper.
    CloudConfigResponse cloudConfigResponse = CloudConfigManager.getInstance().getConfig();
    tvInviteReward.setText(getResources().getString(R.string.gj,
        CreditDialogHelper.formatCredits(cloudConfigResponse.getCreditInviteLimit())));
  }
  
  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.d6, container, false);
    return view;
  }
  
  
  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The banner and ad-task views also use this listener but have no case, so their clicks take
    // no action in this method.
    switch (id) {
      case R.id.a3i:
        ActivityUtils.startActivity(GameActivity.class);
        break;
      case R.id.a3y:
        InviteReportUtils.reportInviteClick(getContext(), "ud_tab_credit_invite");
        InviteHelper.openShare(getContext(), "credit_tab");
        break;
      case R.id.a4z:
        BuyCreditsReportUtils
            .reportCreditsEntranceAction(getContext(), 2, 1);
        PurchaseLauncher.openPurchasePage(getActivity());
        break;
      case R.id.a6f:
        ActivityUtils.startActivity(VideoListActivity.class);
        break;
      case R.id.a65:
        ActivityUtils.startActivity(TurntableActivity.class);
        break;
    }
  }
  
  public void showLoading() {
    // The flag stops a second showNow while one is pending, and the loading dialog is created once
    // and reused.
    if (loading) {
      return;
    }
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialogFragment();
    }
    loadingDialog.showNow(getFragmentManager(), CreditFragment.class.getSimpleName());
    loading = true;
  }
  
  private boolean loading;
  
  public void hideLoading() {
    // The flag is reset even when no dialog is showing, so showLoading works again afterwards.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    loading = false;
  }
  
  private LoadingDialogFragment loadingDialog;
  
  @Override
  public void onResume() {
    super.onResume();
    // The video adapter's dialog is closed on every return to the tab, and both ad types are
    // preloaded so they are ready for the next tap.
    if (videoAdapter != null) {
      videoAdapter.dismissDialog();
    }
    AdCatRewardHelper.preloadRewardAd(getActivity());
    AdCatFullHelper.preloadAd(getActivity());
  }
}
