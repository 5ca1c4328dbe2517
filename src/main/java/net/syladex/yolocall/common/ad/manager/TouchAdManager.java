/*
 * Manages touch ads whose platform list comes from the cloud configuration; ads are shown from the
 * cache or loaded on demand. getAdConfigList reads the touch section of CloudConfigManager's
 * config, and createAdPlatform turns each entry's id into one of three platform classes.
 * showWhenReady shows a cached ad at once or else clears pending state and starts the AdLoader
 * with this manager as its callback. When loading finishes, onLoadComplete shows an ad if one is
 * now cached, and releaseLoader releases the loader held in adLoader.
 */
package net.syladex.yolocall.common.ad.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.ad.manager.DiscourageManager;
import com.yoadx.yoadx.listener.IAdShowListener;

import adsdk.internal.core.ad.cache.CachedAd;
import adsdk.internal.core.ad.platform.AdPlatform;
import adsdk.internal.core.config.model.AdPlatformConfig;
import adsdk.internal.core.loader.AdLoader;
import adsdk.internal.core.setting.AdSettings;

import java.util.List;

import net.syladex.yolocall.cloud.update.CloudConfigManager;

public class TouchAdManager extends DiscourageManager implements AdLoader.Callback {
    private static TouchAdManager instance;
    /**
     * Created on the first showWhenReady call that has to load and reused after that;
     * releaseLoader releases it but keeps the reference.
     */
    private AdLoader adLoader;

    public static synchronized TouchAdManager getInstance() {
        if (instance == null) {
            instance = new TouchAdManager();
        }
        return instance;
    }

    public TouchAdManager() {
        super(800000);
    }

    private int getRequestCount() {
        // Read from AdSettings.current on every call, so a changed setting takes effect on the
        // next load.
        return AdSettings.current.getRequestCount();
    }

    @Override
    public AdPlatform createAdPlatform(AdPlatformConfig config) {
        AdPlatform platform;
        switch (config.getPlatformId()) {
            case 800001:
                platform = new adsdk.internal.core.ad.platform.group.network1.Network1MainAd();
                break;
            case 800003:
                platform = new adsdk.internal.core.ad.platform.group.network8.Network8MainAd();
                break;
            case 800002:
                platform = new adsdk.internal.core.ad.platform.partner.network9.Network9MainAd();
                break;
            default:
                platform = null;
                break;
        }

        if (platform == null) {
            return null;
        }

        return setupPlatform(platform, config);
    }

    @Override
    public List<AdPlatformConfig> getAdConfigList(int type) {
        // With no touch section this returns null rather than an empty list.
        if (CloudConfigManager.getInstance().getConfig().getTouchAdCloudConfigBean() == null) {
            return null;
        }
        return (List) CloudConfigManager.getInstance().getConfig().getTouchAdCloudConfigBean().getShortAdICloud();
    }

    @Override
    public void clearPending(Context context) {
        super.clearPending(context);
    }

    @Override
    public void loadAndShow(Context context, IAdShowListener showListener) {
        // When neither the cache nor findAd yields an ad, nothing is shown and the listener is
        // never called.
        if (hasCachedAd(context)) {
            showAd(context, showListener);
        } else {
            CachedAd ad = findAd(context);
            if (ad != null) {
                ad.show(context, showListener);
            }
        }
    }

    @Override
    public void onLoadComplete(Context context, int successCode, IAdShowListener showListener, AdLoader loader) {
        // setLoading(false) is called only when an ad was cached and shown; otherwise the loader's
        // loading flag is left as it was.
        if (hasCachedAd(context)) {
            showAd(context, showListener);
            loader.setLoading(false);
        }
    }

    public void showWhenReady(@NonNull Context context, IAdShowListener showListener) {
        if (hasCachedAd(context)) {
            showAd(context, showListener);
        } else {
            // Pending state is cleared before a new load is started.
            clearPending(context);
            if (adLoader == null) {
                adLoader = new AdLoader(context);
            }
            // Passing this as the callback makes onLoadComplete the point where the loaded ad is
            // shown.
            adLoader.load(getRequestCount(), 500, this, showListener);
        }
    }

    public void releaseLoader() {
        // The null check covers the case where showWhenReady never had to start a load.
        if (adLoader != null) {
            adLoader.release();
        }
    }
}
