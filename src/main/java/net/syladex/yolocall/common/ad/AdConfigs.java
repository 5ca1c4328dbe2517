/*
 * Supplies hard-coded ad setup for the mediation and YoAdx SDKs: per-area lists of AdUnitBean
 * entries keyed by AdTypes placement ids, YoAdx platform configs and one push promotion. Each
 * getter adds its entries to the list held in its field and returns that field itself, not a copy,
 * so a caller that edits the result edits this object's state. The getters are linked only by
 * shared placement ids and by the ad id string that the config and push beans both use.
 */
package net.syladex.yolocall.common.ad;

import com.yoadx.yoadx.ad.platform.yoadx.bean.YoAdxConfigBean;
import com.yoadx.yoadx.ad.platform.yoadx.bean.YoAdxPlatformConfig;
import com.yoadx.yoadx.ad.platform.yoadx.bean.YoAdxPushBean;

import java.util.ArrayList;

import adsdk.mediation.core.config.bean.AdUnitBean;

public class AdConfigs {

    /**
     * Each list is created empty in the constructor, so the getters can add to it without a null
     * check.
     */
    private ArrayList<AdUnitBean> creditAds;
    private ArrayList<AdUnitBean> callAds;
    private ArrayList<AdUnitBean> nativeAds;
    private ArrayList<AdUnitBean> otherAds;
    private ArrayList<AdUnitBean> splashAds;
    private ArrayList<AdUnitBean> fullNativeAds;
    private ArrayList<YoAdxConfigBean> configBeans;
    private ArrayList<YoAdxPushBean> pushBeans;

    public AdConfigs() {
        creditAds = new ArrayList<>();
        callAds = new ArrayList<>();
        nativeAds = new ArrayList<>();
        otherAds = new ArrayList<>();
        splashAds = new ArrayList<>();
        fullNativeAds = new ArrayList<>();
        pushBeans = new ArrayList<>();
        configBeans = new ArrayList<>();
    }

    public ArrayList<AdUnitBean> getCallAds() {
        // The first and last call entries use the same placement, PLACEMENT_CALL_YDX, and the
        // six-argument constructor; the other two use the four-argument form.
        callAds.add(new AdUnitBean("cll_ydx_i", AdTypes.PLACEMENT_CALL_YDX, 1, "10001", 0, 2.0));
        callAds.add(new AdUnitBean("call_adb_i", AdTypes.PLACEMENT_CALL_ADB, 2, "YOUR_ADMOB_UNIT_ID_CALL_INTERSTITIAL"));

        callAds.add(new AdUnitBean("call_adb_n_d", AdTypes.PLACEMENT_CALL_NATIVE, 4, "YOUR_ADMOB_UNIT_ID_CALL_NATIVE"));

        // getCreditAds lists the same unit name under PLACEMENT_COT_YDX, so this name maps to a
        // different placement in each list.
        callAds.add(new AdUnitBean("cot_ydx_i", AdTypes.PLACEMENT_CALL_YDX, 9999, "1001", 0, AdTypes.PLACEMENT_CREDIT_SECOND));
        return callAds;
    }

    public ArrayList<AdUnitBean> getSplashAds() {
        // The splash entry uses a raw placement id that has no AdTypes constant.
        splashAds.add(new AdUnitBean("ADX_TYPE", 300004, 2, "YOUR_AD_MANAGER_UNIT_ID_SPLASH"));
        return splashAds;
    }

    public ArrayList<AdUnitBean> getCreditAds() {
        creditAds.add(new AdUnitBean("credit_adx_i", AdTypes.PLACEMENT_CREDIT_ADX, 1, "YOUR_AD_MANAGER_UNIT_ID_CREDIT"));
        creditAds.add(new AdUnitBean("cot_ydx_i", AdTypes.PLACEMENT_COT_YDX, 9999, "1001", 0, AdTypes.PLACEMENT_CREDIT_SECOND));
        return creditAds;
    }

    public ArrayList<AdUnitBean> getFullNativeAds() {
        fullNativeAds.add(new AdUnitBean("full_nat_ad_n", 700001, 1, "YOUR_ADMOB_UNIT_ID_FULL_NATIVE"));
        fullNativeAds.add(new AdUnitBean("full_nat_ad_n_d", 700001, 2, "YOUR_ADMOB_UNIT_ID_FULL_NATIVE_2"));
        return fullNativeAds;
    }

    public ArrayList<AdUnitBean> getNativeAds() {
        // Placement 400001 is also the placement of the third config bean in getConfigBeans.
        nativeAds.add(new AdUnitBean("nat_yoadx_n", 400001, 1, "nat_yoadx_f"));
        nativeAds.add(new AdUnitBean("nat_ad_n", 400002, 2, "YOUR_ADMOB_UNIT_ID_NATIVE"));
        return nativeAds;
    }

    public ArrayList<YoAdxConfigBean> getConfigBeans() {
        ArrayList<YoAdxPlatformConfig> platformConfigs = new ArrayList<>();
        // One platform config is shared by all three beans below; its id string is the same one
        // that getPushBeans sets as the push ad id.
        YoAdxPlatformConfig config = new YoAdxPlatformConfig("turbo_0501", 1, "2019-05-01", "2019-06-01");
        config.setClickCountMax(30);
        config.setShowCountMax(999);
        // The setter name gives the unit as minutes, so 720.0 is a 12-hour delay.
        config.setShowDelayMinute(720.0);
        platformConfigs.add(config);

        // All three beans get the same platformConfigs list instance, so changing that list
        // affects every placement here.
        YoAdxConfigBean configBean1 = new YoAdxConfigBean(AdTypes.PLACEMENT_COT_YDX, 1002, platformConfigs);
        YoAdxConfigBean configBean2 = new YoAdxConfigBean(AdTypes.PLACEMENT_CALL_YDX, 1002, platformConfigs);
        YoAdxConfigBean configBean3 = new YoAdxConfigBean(400001, 1002, platformConfigs);
        configBeans.add(configBean1);
        configBeans.add(configBean2);
        configBeans.add(configBean3);
        return configBeans;
    }

    public ArrayList<YoAdxPushBean> getPushBeans() {
        // A single install-prompt push entry with push type 1; its ad id matches the platform
        // config id in getConfigBeans.
        YoAdxPushBean pushBean = new YoAdxPushBean();
        pushBean.setPushType(1);
        pushBean.setAdId("turbo_0501");
        pushBean.setPushImageUrl("http://static.example/ads/touchcall/turbo_img.png");
        pushBean.setPushSmallImageUrl("http://static.example/ads/touchcall/turbo_small_img.png");
        pushBean.setPushLogoUrl("http://static.example/ads/touchcall/turbo_logo.png");
        pushBean.setPushName("TurboTube - Video Music Tube Player");
        pushBean.setPushDesc("Free. Watch & Download the music and video from the youtube.");
        pushBean.setClickUrl("https://play.google.com/store/apps/details?id" +
                "=turbo.tube.play.free.tubevideo.videotube.musictube.playtube" +
                "&referrer=utm_source%3Dtouch%26utm_medium%3D1214%26utm_campaign" +
                "%3Dtouch");
        pushBean.setPackageName("turbo.tube.play.free.tubevideo.videotube.musictube.playtube");
        pushBean.setBtnDesc("INSTALL");
        pushBeans.add(pushBean);
        return pushBeans;
    }
}
