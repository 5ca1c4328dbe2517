/*
 * Keeps one process-wide cloud app config, fetched from the API host and cached through
 * CacheHelper. getConfig resolves it lazily, trying memory first, then the stored entry, then
 * deserialization, and finally a blank instance, so it never returns null. fetchConfig requests a
 * fresh copy only once the config's own delay has passed since the stored fetch time. On success
 * it notifies listeners before storing the data and the time.
 */
package net.syladex.yolocall.cloud.update;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResponseCallback2;

public class CloudConfigManager {

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static CloudConfigManager INSTANCE = new CloudConfigManager();
    }

    private final static String CLOUD_CONFIG_KEY = "file_key_cloud_app_config";
    private final static String CLOUD_UPDATE_TIME_KEY = "file_key_cloud_app_update_time";

    private CloudConfigResponse cachedConfig;
    /**
     * Created by the first addListener; while it is null, removeListener and notifyListeners do
     * nothing.
     */
    private List<ResponseCallback2<CloudConfigResponse>> listeners = null;
    /**
     * Stops overlapping requests; it is cleared at the top of onResponse, before the success
     * check, so a failed response still allows a retry.
     */
    private boolean fetching;

    public static CloudConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Elapsed time since the last stored fetch is compared against the delay taken from the
     * current config. When no time is stored, the default 0 makes the elapsed value the full epoch
     * milliseconds.
     */
    private boolean isUpdateDue() {
        return (double) (System.currentTimeMillis() - CacheHelper.getLong(CLOUD_UPDATE_TIME_KEY, 0))
                > getConfig().getCloudUpdateDelayMs();
    }

    /**
     * 清空当前的接口配置缓存
     */
    public void clearCache() {
        CacheHelper.remove(CLOUD_CONFIG_KEY);
    }

    private CloudConfigManager() {
    }

    public void removeListener(ResponseCallback2<CloudConfigResponse> listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void fetchConfig(Context context) {
        if (!isUpdateDue()) {
            return;
        }
        if (fetching) {
            return;
        }
        fetching = true;
        ApiClient.getInstance(context).get(UrlBuilder.buildUrl(ApiEndpoints.apiHost, ""), new HashMap<>(), new ResponseCallback<CloudConfigResponse>() {
            @Override
            public void onResponse(ApiResponse2<CloudConfigResponse> response) {
                fetching = false;
                if (!response.isSuccess() || response.getData() == null) {
                    return;
                }
                // Listeners run before cachedConfig is replaced, so a listener that calls
                // getConfig here still sees the previous value.
                notifyListeners(response);
                CacheHelper.put(CLOUD_CONFIG_KEY, response.getData(), true);
                CacheHelper.put(CLOUD_UPDATE_TIME_KEY, System.currentTimeMillis());
                cachedConfig = response.getData();
            }
        });
    }

    private void notifyListeners(@NonNull ApiResponse2<CloudConfigResponse> response) {
        if (listeners == null) {
            return;
        }
        if (response.getData() == null) {
            return;
        }
        for (ResponseCallback2<CloudConfigResponse> responseCallback : listeners) {
            responseCallback.onResult(response.getData());
        }
    }

    @NonNull
    public CloudConfigResponse getConfig() {
        if (cachedConfig == null) {
            cachedConfig = (CloudConfigResponse) CacheHelper.getOrDefault(CLOUD_CONFIG_KEY, null);
        }
        if (cachedConfig == null) {
            cachedConfig = (CloudConfigResponse) CacheHelper.deserialize(new CacheKeyProvider().getCacheKey(), CloudConfigResponse.class);
        }
        if (cachedConfig == null) {
            cachedConfig = new CloudConfigResponse();
        }
        return cachedConfig;
    }

    public void addListener(@NonNull ResponseCallback2<CloudConfigResponse> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A new listener gets the current config at once; later fetched configs reach it through
        // notifyListeners.
        listener.onResult(getConfig());
        listeners.add(listener);
    }
}
