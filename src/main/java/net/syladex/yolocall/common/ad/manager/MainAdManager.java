/*
 * Builds main-ad platform objects for one shared manager. createAdPlatform maps the id in an
 * AdPlatformConfig to one of five platform classes and passes the new object with its config to
 * setupPlatform, returning that result.
 */
package net.syladex.yolocall.common.ad.manager;

import com.yoadx.yoadx.ad.manager.BaseMainAdManager;

import adsdk.internal.core.ad.platform.AdPlatform;
import adsdk.internal.core.config.model.AdPlatformConfig;

public class MainAdManager extends BaseMainAdManager {
    private static MainAdManager instance;

    private MainAdManager() {
    }

    public static synchronized MainAdManager getInstance() {
        if (instance == null) {
            instance = new MainAdManager();
        }
        return instance;
    }

    @Override
    public AdPlatform createAdPlatform(AdPlatformConfig config) {
        AdPlatform platform;
        // These ids are not the ones ExtraAdManager accepts, and the Network12 platform is created
        // only here.
        switch (config.getPlatformId()) {
            case 100001:
                platform = new adsdk.internal.core.ad.platform.group.network1.Network1MainAd();
                break;
            case 100012:
                platform = new adsdk.internal.core.ad.platform.vendor.network12.Network12MainAd();
                break;
            case 100008:
                platform = new adsdk.internal.core.ad.platform.group.network8.Network8MainAd();
                break;
            case 100009:
                platform = new adsdk.internal.core.ad.platform.partner.network9.Network9MainAd();
                break;
            case 100005:
                platform = new com.yoadx.yoadx.ad.platform.yoadx.YoadxMainAd();
                break;
            default:
                platform = null;
                break;
        }

        // Unknown ids return null and skip setupPlatform.
        if (platform == null) {
            return null;
        }

        return setupPlatform(platform, config);
    }
}
