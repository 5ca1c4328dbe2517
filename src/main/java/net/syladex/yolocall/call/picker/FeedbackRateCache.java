/*
 * Removes the cached feedback-rate entry under its fixed key.
 */
package net.syladex.yolocall.call.picker;

import net.syladex.yolocall.base.cache.CacheHelper;

public class FeedbackRateCache {
  public static void resetFeedbackRate() {
      CacheHelper.remove("sp_key_feedback_rate");
  }
}
