/*
 * Builds the post-call result screen from the callee and call details passed in the launching
 * intent. onCreate reads the extras and records that a call of at least one second happened. On a
 * first launch it then adds the cards in a fixed order: the ad flow (which may add the like card
 * or the stars dialog), the message card, the invite card and the purchase card, each gated by
 * CallResultRules. Separately, every coin balance from CreditDataViewModel chooses between a
 * credit card and a native ad.
 */
package net.syladex.yolocall.call.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.SPUtils;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.result.fragment.ResultCreditFragment;
import net.syladex.yolocall.call.result.fragment.ResultInviteFragment;
import net.syladex.yolocall.call.result.fragment.ResultLikeFragment;
import net.syladex.yolocall.call.result.fragment.ResultMessageFragment;
import net.syladex.yolocall.call.result.fragment.ResultPurchaseFragment;
import net.syladex.yolocall.call.result.fragment.ResultShareFragment;
import net.syladex.yolocall.common.ad.helper.AdCallHelper;
import net.syladex.yolocall.common.ad.helper.AdNativeHelper;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.home.HomeHelper;
import net.syladex.yolocall.analytics2.AdReports;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.purchase.PurchaseOrderManager;

/**
 * 通话结果页
 * <p>
 * 根据{@link CallingInfo}与剩余币数，由{@link #showResultFragments()}等方法决定显示哪些结果卡片.
 */
public class CallResultActivity extends ToolbarCommonActivity {
  /** 通话的额外信息 */
  private CallingInfo callingInfo;

  /** 通话对象 */
  private Callee callee;

  /**
   * 剩余币显示规则
   * <p>
   * 如果剩余币不足，则显示购币卡片，否则在广告可用时显示原生广告
   */
  private void showCreditOrAd(long credit) {
    // 判断剩余币是否足够
    if (CallResultRules.isCreditLow(callee, credit)) {
      // 显示购币界面
      showCreditFragment(credit);
    } else {
      // 显示广告
      if (AdCallHelper.isAdReady(getApplicationContext())) {
        // Reached only when the balance is not low. With no ad ready, this balance shows neither
        // card; the listener reports an impression on show and a click on click.
        AdNativeHelper.showNativeAd(getApplicationContext(), (ViewGroup)findViewById(R.id.kq),
            new AdNativeHelper.NativeAdListener() {
              @Override public void onShow() {
                CallResultCardReports.reportCardType10Action1(CallResultActivity.this);
              }

              @Override public void onClick() {
                CallResultCardReports.reportCardType10Action2(CallResultActivity.this);
              }
            }
        );
      }
    }
  }

  /**
   * 添加通话信息卡片
   */
  private void setupToolbar() {
    // Skips both the fragment and the card report when the activity is already finishing.
    if (isFinishing()) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putParcelable("extra_name_for_callee", callee);
    bundle.putParcelable("extra_name_for_calling_info", callingInfo);

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    ResultMessageFragment messageFragment = new ResultMessageFragment();
    messageFragment.setArguments(bundle);
    fragmentTransaction.add(R.id.qn, messageFragment);

    fragmentTransaction.commit();

    CallResultCardReports.reportCardType1Action1(this);
  }

  /**
   * 显示通话结果界面的各卡片
   */
  private void showResultFragments() {
    /*
     * 广告流
     */
    showAdFlow();
    // 通话信息卡片
    setupToolbar();
    // 邀请卡片
    showInviteFragment();
    // 购币卡片
    showPurchaseFragment();
  }

  /**
   * Leaves callee and callingInfo null when the intent has no extras. Every rule treats a null
   * CallingInfo as "do not show", and isCreditLow returns false for a null callee, so only the ad
   * branch of showCreditOrAd remains.
   */
  private void readIntent() {
    // 从Intent中获取通话结果界面传递的参数
    Intent intent = getIntent();
    if (intent == null || intent.getExtras() == null) {
      return;
    }
    callee = intent.getExtras().getParcelable("extra_name_for_callee");
    callingInfo = intent.getExtras().getParcelable("extra_name_for_calling_info");
  }

  /**
   * 通话时长至少1秒时，存储已通话标志
   */
  private void saveCallTimeFlag() {
    // Needs readIntent to have run first. A duration of 0 writes nothing, and this method only
    // ever sets the flag to true.
    if (callingInfo == null || callingInfo.duration < 1) {
      return;
    }
    SPUtils.getInstance().put(ResultPrefKeys.CALL_TIME_KEY, true);
  }

  /**
   * LiveData hands a new observer the current balance if one is set, then each later change while
   * the activity is started, so showCreditOrAd can run several times per screen.
   */
  private void initObserver() {
    ViewModelProviders.of(this).get(CreditDataViewModel.class).getCoinBalance().observe(this,
        new Observer<Long>() {
          @Override
          public void onChanged(Long newValue) {
            showCreditOrAd(newValue);
          }
        }
    );
  }

  private void showInviteFragment() {
    if (!CallResultRules.shouldShowInvite(callingInfo, this)) {
      return;
    }
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.nj, new ResultInviteFragment());
    // If commit throws (for example after the state has been saved), the error is logged and the
    // card report that follows it in the same block is skipped.
    try {
      fragmentTransaction.commit();
      CallResultCardReports.reportCardType7Action1(CallResultActivity.this);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Called only from showAdFlow after an ad was shown, so the like card also needs ads to be
   * allowed.
   */
  private void showLikeFragment() {
    if (!CallResultRules.shouldShowLike(callingInfo)) {
      return;
    }
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.ox, new ResultLikeFragment());
    try {
      fragmentTransaction.commit();
      CallResultCardReports.reportCardType9Action1(CallResultActivity.this);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Added without any rule check, so every first launch gets the purchase card; the entrance
   * report sends entrance 1 with discount 0.
   */
  private void showPurchaseFragment() {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.u2, new ResultPurchaseFragment());
    try {
      fragmentTransaction.commit();
      CallResultCardReports.reportCardType3Action1(CallResultActivity.this);

      int discount = 0;
      BuyCreditsReportUtils.reportCreditsEntranceAction(this, 1, discount);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void showShareFragment() {
    if (!CallResultRules.shouldShowShare(callingInfo, this)) {
      return;
    }
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.yk, new ResultShareFragment());
    try {
      fragmentTransaction.commit();
      CallResultCardReports.reportCardType8Action1(CallResultActivity.this);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 广告显示流程
   */
  private void showAdFlow() {
    // When ads are not allowed, the whole flow returns, so neither the like card nor the stars
    // dialog can appear.
    if (!PurchaseOrderManager.getInstance().canShowAd()) {
      return;
    }
    AdReports.reportSceneEnter(getApplicationContext(), "ad_scenes_call");
    if (AdCallHelper.isAdReady(getApplicationContext())) {
      AdCallHelper.showAd(getApplicationContext(), "ad_scenes_call");
      showLikeFragment();
    } else {
      // 评论
      if (callingInfo != null && callingInfo.duration >= CallResultRules.shareThreshold) {
        // Example: a duration of 12 with no ad ready and shareThreshold 10 gives 12 >= 10, so the
        // dialog helper is called; a duration of 7 shows nothing here.
        HomeHelper.showStarsDialogIfNeeded(getSupportFragmentManager());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 状态栏样式
    StatusBarUtils.setStatusBarStyle(getWindow(), true);
    // Must come before saveCallTimeFlag and the card methods, which all read the fields it fills.
    readIntent();
    saveCallTimeFlag();
    setContentView(R.layout.a7);
    setToolbarTitle(getString(R.string.ay));

    // On recreation the fragment manager restores the cards it already holds, so adding them again
    // would duplicate them. The observer below is still registered every time.
    if (savedInstanceState == null) {
      showResultFragments();
    }

    // 注册监听器
    initObserver();

    // 请求币信息
    preloadAds();
  }

  private void preloadAds() {
    RewardManager.getInstance().requestCreditInfo(getApplicationContext());
  }

  private void showCreditFragment(long credit) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    ResultCreditFragment creditFragment = new ResultCreditFragment();
    // Using replace rather than add keeps a single credit card even when the balance observer
    // fires repeatedly.
    fragmentTransaction.replace(R.id.gr, creditFragment);
    try {
      Bundle bundle = new Bundle();
      bundle.putLong("extra_name_for_calling_remain_credit", credit);
      bundle.putParcelable("extra_name_for_callee", callee);
      creditFragment.setArguments(bundle);
      fragmentTransaction.commit();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


}
