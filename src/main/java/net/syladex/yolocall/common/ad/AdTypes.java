/*
 * Holds the integer placement ids that ad units and YoAdx configs are keyed by, and a static setup
 * method that hands this app's drawables, colors and layouts to the ad SDK's style classes. The
 * ids are grouped by prefix: 100xxx for credit placements, 200xxx for call placements and 800xxx
 * for system placements, with gaps in each group. applyThemeResources only passes resource ids
 * into static setters on FullNativeAdStyle, SplashAdStyle and NativeAdStyle. It inflates nothing
 * and returns nothing.
 */
package net.syladex.yolocall.common.ad;

import adsdk.mediation.core.style.FullNativeAdStyle;
import adsdk.mediation.core.style.NativeAdStyle;
import adsdk.mediation.core.style.SplashAdStyle;
import net.syladex.yolocall.common.R;

public class AdTypes {

    /**
     * Credit placements; of these, AdConfigs uses PLACEMENT_CREDIT_SECOND, PLACEMENT_COT_YDX and
     * PLACEMENT_CREDIT_ADX.
     */
    public static final int PLACEMENT_CREDIT_BASE = 100001;
    public static final int PLACEMENT_CREDIT_SECOND = 100002;

    public static final int PLACEMENT_COT_YDX = 100005;
    public static final int PLACEMENT_CREDIT_EXTRA = 100008;
    public static final int PLACEMENT_CREDIT_ADX = 100009;

    public static final int PLACEMENT_CREDIT_FULL = 100010;
    public static final int PLACEMENT_CREDIT_NATIVE = 100011;
    public static final int PLACEMENT_CREDIT_VIDEO = 100012;

    /**
     * Call placements; AdConfigs uses PLACEMENT_CALL_ADB, PLACEMENT_CALL_YDX and
     * PLACEMENT_CALL_NATIVE.
     */
    public static final int PLACEMENT_CALL_ADB = 200001;
    public static final int PLACEMENT_CALL_BASE = 200002;
    public static final int PLACEMENT_CALL_YDX = 200005;
    public static final int PLACEMENT_CALL_NATIVE = 200008;
    public static final int PLACEMENT_CALL_FULL = 200009;
    public static final int PLACEMENT_CALL_EXTRA = 200010;
    public static final int PLACEMENT_CALL_VIDEO = 200011;

    public static final int PLACEMENT_SYSTEM_BASE = 800000;
    public static final int PLACEMENT_SYSTEM_ONE = 800001;
    public static final int PLACEMENT_SYSTEM_TWO = 800002;
    public static final int PLACEMENT_SYSTEM_THREE = 800003;

    /**
     * Each style call takes its ids by position and every argument is an int, so swapping two of
     * them still compiles; the named locals show which slot each id fills.
     */
    public static void applyThemeResources() {
        int full_screen_native_ads_bg = R.drawable.full_screen_native_ads_bg;
        int ad_full_native_btn_bg = R.drawable.ad_native_btn_bg;
        int ad_full_native_action_text_color = R.color.white;
        int ad_full_native_price_and_store_color = R.color.materialGreen;
        int ad_full_native_title_color = R.color.textPrimary;
        int ad_full_native_body_text_color = R.color.text_color_B6B6B6;
        int ad_full_native_button_text_color = R.color.text_color_B6B6B6;
        int ad_full_native_button_color = R.color.button_color_84CA67;
        int ad_full_native_content_bg = R.drawable.full_screen_native_ads_content_bg;
        // Body text and button text get the same gray color resource.
        FullNativeAdStyle.setStyle(full_screen_native_ads_bg, ad_full_native_btn_bg, ad_full_native_action_text_color,
                                   ad_full_native_price_and_store_color, ad_full_native_title_color, ad_full_native_body_text_color,
                                   ad_full_native_button_text_color, ad_full_native_button_color, ad_full_native_content_bg);
        int logoIconResId = R.mipmap.ic_launcher;
        int appNameStringId = R.string.app_name;
        int appNameColor = R.color.textColorPrimary;
        int appVersionColor = R.color.colorPrimary;
        int skipBorderBg = R.drawable.splash_ads_count_down_bg;
        int skipColor = R.color.textColorPrimary;
        // The app name and the skip text share textColorPrimary, while the version text uses
        // colorPrimary.
        SplashAdStyle.setStyle(logoIconResId, appNameStringId, appNameColor, appVersionColor, skipBorderBg, skipColor);
        int download_button_bg = R.drawable.ad_native_btn_bg;
        // The download button background is set through its own setter and reuses the drawable
        // already passed as the full native button background.
        FullNativeAdStyle.setDownloadButtonBackground(download_button_bg);
        // This id comes from net.syladex.yolocall.ads.R, not from this module's R.
        int contentFullNativeViewId = net.syladex.yolocall.ads.R.id.custom_native_admob_unified_full_view;
        FullNativeAdStyle.setContentViewId(contentFullNativeViewId);
        int ad_native_bg = R.drawable.native_ads_bg;
        int ad_native_download_button_bg = R.drawable.ad_native_btn_bg;
        int ad_native_download_text_color = R.color.white;
        int ad_native_title_text_color = R.color.materialGreen;
        int ad_native_store_text_color = R.color.number_color_333333;
        int ad_native_price_text_color = R.color.number_color_333333;
        int ad_native_body_text_color = R.color.text_color_949494;
        int ad_native_rate_text_color = R.color.text_color_949494;
        // Store text and price text share one color; body text and rate text share another.
        NativeAdStyle.setStyle(ad_native_bg, ad_native_download_button_bg, ad_native_download_text_color, ad_native_title_text_color,
                                ad_native_store_text_color, ad_native_price_text_color, ad_native_body_text_color, ad_native_rate_text_color);
        int yoAdFullNativeViewId = R.layout.admob_web_full_view;
        // Both full native setters get admob_web_full_view, while the two native setters below get
        // separate horizontal and vertical layouts.
        NativeAdStyle.setFullNativeLayout(yoAdFullNativeViewId);
        int yoAdFullNativeViewVerticalId = R.layout.admob_web_full_view;
        NativeAdStyle.setFullNativeVerticalLayout(yoAdFullNativeViewVerticalId);
        int yoAdNativeViewId = R.layout.admob_app_full_view;
        NativeAdStyle.setNativeLayout(yoAdNativeViewId);
        int yoAdNativeViewVerticalId = R.layout.admob_app_full_vertical_view;
        NativeAdStyle.setNativeVerticalLayout(yoAdNativeViewVerticalId);
    }
}
