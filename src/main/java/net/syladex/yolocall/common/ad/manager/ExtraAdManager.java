/*
 * Builds extra-ad platform objects for one shared manager. createAdPlatform picks a platform class
 * from the id in an AdPlatformConfig, then hands the new object and its config to setupPlatform
 * and returns that result.
 */
package net.syladex.yolocall.common.ad.manager;

import com.yoadx.yoadx.ad.manager.BaseExtraAdManager;

import adsdk.internal.core.ad.platform.AdPlatform;
import adsdk.internal.core.config.model.AdPlatformConfig;

public class ExtraAdManager extends BaseExtraAdManager {
    private static ExtraAdManager instance;

    public static synchronized ExtraAdManager getInstance() {
        if (instance == null) {
            instance = new ExtraAdManager();
        }
        return instance;
    }

    private ExtraAdManager() {
    }

    @Override
    public AdPlatform createAdPlatform(AdPlatformConfig config) {
        AdPlatform platform;
        // Each call creates a new platform object; any id not listed here leaves platform null.
        switch (config.getPlatformId()) {
            case 200001:
                platform = new adsdk.internal.core.ad.platform.group.network1.Network1ExtraAd();
                break;
            case 200008:
                platform = new adsdk.internal.core.ad.platform.group.network8.Network8ExtraAd();
                break;
            case 200009:
                platform = new adsdk.internal.core.ad.platform.partner.network9.Network9ExtraAd();
                break;
            case 200005:
                platform = new com.yoadx.yoadx.ad.platform.yoadx.YoadxExtraAd();
                break;
            default:
                platform = null;
                break;
        }

        // An unknown id returns null without calling setupPlatform, so callers must handle a null
        // platform.
        if (platform == null) {
            return null;
        }

        return setupPlatform(platform, config);
    }
}
