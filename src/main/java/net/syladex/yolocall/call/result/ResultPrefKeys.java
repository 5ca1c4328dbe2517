package net.syladex.yolocall.call.result;

/**
 * 一些必要的Key
 */
public class ResultPrefKeys {
  /*
   * 评分相关存储键
   */
  /** 评分Key */
  public static final String RATE_KEY = "sp_key_feedback_rate";

  /** 评论Key */
  public static final String REVIEW_KEY = "sp_key_feedback_review";

  /*
   * 已通话标志Key
   * <p>
   * 通话时长达到1秒后置为真
   */
  public static final String CALL_TIME_KEY = "sp_key_call_key_is_call_time";

  /*
   * 点击星级数Key
   */
  public static final String CLICK_STARS_KEY = "sp_key_call_key_click_stars_num";
}
