/*
 * Decides which result cards appear, from call duration, VIP status, stored flags and the coin
 * balance. Share, like and review need at least rateThreshold seconds, and invite needs
 * shareThreshold seconds. Share is shown only to non-VIP users and invite only to VIP users.
 */
package net.syladex.yolocall.call.result;

import android.content.Context;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.picker.CallKeyPairs;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.call.CalleeInfo;

/**
 * 通话结果界面卡片展示规则
 */
public class CallResultRules {
  /** 通话时长阈值(达到即可显示分享、评分、评论卡片) */
  private static int rateThreshold = 5;

  /** 通话时长阈值(达到即可显示邀请卡片及评分弹窗) */
  public static int shareThreshold = 10;

  /** 剩余币低于费率的该倍数时视为不足 */
  private static int creditMultiplier = 2;

  /** 判断是否应该显示购币提示卡片 */
  public static boolean isCreditLow(Callee callee, long credit) {
    if (callee == null) {
      return false;
    }

    // 有被叫信息时从中取费率，否则使用被叫自带的值
    CalleeInfo calleeInfo = callee.calleeInfo;
    // The rate is the first value of the pair from CallKeyPairs; when calleeInfo is null,
    // callee.timestamp is used instead.
    long secondaryKey =
        calleeInfo != null ? CallKeyPairs.getCreditRate(calleeInfo).first : callee.timestamp;

    // Example: a rate of 3 with multiplier 2 gives 6, so a balance of 5 is low and 6 is not.
    return credit < secondaryKey * creditMultiplier;
  }

  public static boolean shouldShowShare(CallingInfo info, Context context) {
    if (!isAboveRateThreshold(info)) {
      return false;
    }
    return !isVipUser(context);
  }

  public static boolean shouldShowLike(CallingInfo info) {
    // 用户确认评分后不再显示
    if (Boolean.valueOf(CacheHelper.getBoolean(ResultPrefKeys.RATE_KEY, false))) {
      return false;
    }
    return isAboveRateThreshold(info);
  }

  public static boolean shouldShowReview(CallingInfo info) {
    // 用户确认评论后不再显示
    if (Boolean.valueOf(CacheHelper.getBoolean(ResultPrefKeys.REVIEW_KEY, false))) {
      return false;
    }
    return isAboveRateThreshold(info);
  }

  private static boolean isAboveShareThreshold(CallingInfo info) {
    if (info == null) {
      return false;
    }
    return info.duration >= shareThreshold;
  }

  public static boolean shouldShowInvite(CallingInfo info, Context context) {
    if (!isAboveShareThreshold(info)) {
      return false;
    }
    if (isVipUser(context)) {
      return true;
    }
    return false;
  }

  /**
   * A null anywhere along context, current user or profile counts as not VIP.
   */
  private static boolean isVipUser(Context context) {
    if (context == null) {
      return false;
    }
    User user = AuthManager.getInstance(context).getCurrentUser();
    if (user == null) {
      return false;
    }
    if (user.getUserProfile() == null) {
      return false;
    }
    if (!user.getUserProfile().isVip()) {
      return false;
    }
    return true;
  }

  private static boolean isAboveRateThreshold(CallingInfo info) {
    if (info == null) {
      return false;
    }
    return info.duration >= rateThreshold;
  }
}
