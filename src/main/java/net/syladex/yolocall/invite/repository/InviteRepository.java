/*
 * Holds the invite config and the invite count for the whole process. Each is fetched from the API
 * with the signed-in user's uid and token, cached through CacheHelper, and pushed to registered
 * ResponseCallback2 listeners as a one-element array. Config is reused for 12 hours after its last
 * successful fetch, while the count is requested on every fetchInfo call. Current values come from
 * the in-memory field, or from the cache when that field is null. Adding a listener hands it the
 * current value immediately, and that value may be null, so listeners must tolerate null entries.
 */
package net.syladex.yolocall.invite.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.invite2.InviteConfig;
import net.syladex.yolocall.invite2.InviteCountInfo;

/**
 * Description : InviteRepository
 * 负责网络请求邀请信息
 *
 * <li> Invite配置信息的网络请求和缓存存储类
 *
 * <li>
 *  @see InviteConfig
 * </li>
 * </li>
 * <li>
 *   @see InviteCountInfo
 * </li>
 * </li>
 */
public class InviteRepository {

    /**
     * Created lazily by the add or remove methods; the notify methods return early while it is
     * still null.
     */
    private List<ResponseCallback2<InviteConfig>> configListeners = null;

    private List<ResponseCallback2<InviteCountInfo>> infoListeners = null;

    /**
     * Set only after a successful network count response. A value restored from the cache alone
     * leaves it false.
     */
    private boolean infoLoaded = false;
    private InviteCountInfo currentInfo2;

    private InviteConfig currentConfig;

    public static InviteRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class SingletonHolder {
        private static final InviteRepository INSTANCE = new InviteRepository();
    }

    /**
     * If the list was never created, this call only creates an empty list. Otherwise it removes
     * the first equal callback and ignores a callback that is absent.
     */
    public void removeInfoListener(ResponseCallback2<InviteCountInfo> infoCallback) {
        if (infoListeners == null) {
            infoListeners = new ArrayList<>();
        } else {
            infoListeners.remove(infoCallback);
        }
    }

    private InviteRepository() {
    }

    public void removeConfigListener(ResponseCallback2<InviteConfig> configCallback) {
        if (configListeners == null) {
            configListeners = new ArrayList<>();
        } else {
            configListeners.remove(configCallback);
        }
    }

    /**
     * With a stale or empty cache and no signed-in user, nothing is sent and listeners hear
     * nothing. A failed or empty response also notifies nobody and keeps the old timestamp, so the
     * next call tries again.
     */
    public void refreshConfig(@NonNull Context context) {
        if (!isConfigExpired() && getCurrentConfig() != null) {
            // 未超过缓存12小时的，并且有值的，就返回
            notifyConfigListeners(getCurrentConfig());
            return;
        }
        BaseRequest request = new BaseRequest();
        User user = AuthManager.getInstance(context).getCurrentUser();
        if (user != null) {
            request.setUid(user.getUid());
            request.setToken(user.getToken());
            ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "invite/info"), request, new ResponseCallback<InviteConfig>() {
                @Override
                public void onResponse(@NonNull ApiResponse2<InviteConfig> response) {
                    if (response.isSuccess() && response.getData() != null) {
                        currentConfig = response.getData();
                        CacheHelper.put("sp_key_invite_current_config_response", response.getData());
                        CacheHelper.put("sp_key_invite_last_request_config_ts", System.currentTimeMillis()); //记录最后一次请求config接口的时间
                        notifyConfigListeners(response.getData());
                    }
                }
            });
        }
    }

    private boolean isConfigExpired() {
        // Milliseconds since the last successful config fetch. A missing timestamp reads as 0, so
        // the age equals the current epoch time and the config counts as expired.
        double requestTs = System.currentTimeMillis() - CacheHelper.getLong("sp_key_invite_last_request_config_ts", 0L);
        // 86,400,000 ms is one day; halved, it is 43,200,000 ms. For a last fetch at t, a check at
        // t+43,199,999 is still fresh, and one at t+43,200,000 is expired because the comparison
        // is >=.
        final double remotePullInterval = 86400000 * 0.5; // 超过12小时就过期了
        return requestTs >= remotePullInterval;
    }

    /**
     * Replays the loaded value, then asks the network again, so the count follows new invites and
     * the signed-in user.
     */
    public void fetchInfo(@NonNull Context context) {
        // Before the first successful response nothing is replayed here, even when a cached count
        // exists.
        if (infoLoaded) {
            notifyInfoListeners(getCurrentInfo());
        }
        BaseRequest request = new BaseRequest();
        User user = AuthManager.getInstance(context).getCurrentUser();
        if (user != null) {
            request.setUid(user.getUid());
            request.setToken(user.getToken());
            ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "invite/count"), request, new ResponseCallback<InviteCountInfo>() {
                @Override
                public void onResponse(@NonNull ApiResponse2<InviteCountInfo> response) {
                    if (response.isSuccess() && response.getData() != null) {
                        // Only a successful response with data updates memory and cache; other
                        // responses leave the previous count in place.
                        infoLoaded = true;
                        currentInfo2 = response.getData();
                        CacheHelper.put("sp_key_invite_current_info_response", response.getData());
                        notifyInfoListeners(response.getData());
                    }
                }
            });
        }
    }

    public InviteCountInfo getCurrentInfo() {
        if (currentInfo2 == null) {
            // The cache is read only while the field is null. A null cache result keeps the field
            // null, so the next call reads the cache again.
            currentInfo2 = (InviteCountInfo) CacheHelper.getOrDefault("sp_key_invite_current_info_response", null);
        }
        return currentInfo2;
    }

    private void notifyInfoListeners(InviteCountInfo res) {
        if (infoListeners == null) {
            return;
        }
        for (ResponseCallback2<InviteCountInfo> listener : infoListeners) {
            // Each listener gets its own array, so one listener changing its array cannot affect
            // what the next one receives.
            InviteCountInfo[] array = {res};
            listener.onResult(array);
        }
    }

    public void addInfoListener(ResponseCallback2<InviteCountInfo> infoCallback) {
        if (infoListeners == null) {
            infoListeners = new ArrayList<>();
        }
        infoListeners.add(infoCallback);
        // Immediate replay of the current count, possibly null, before any fetch is made.
        InviteCountInfo[] array = {getCurrentInfo()};
        infoCallback.onResult(array);
    }

    private void notifyConfigListeners(InviteConfig res) {
        if (configListeners == null) {
            return;
        }
        for (ResponseCallback2<InviteConfig> configListener : configListeners) {
            InviteConfig[] array = {res};
            configListener.onResult(array);
        }
    }

    public InviteConfig getCurrentConfig() {
        if (currentConfig == null) {
            currentConfig = (InviteConfig) CacheHelper.getOrDefault("sp_key_invite_current_config_response", null);
        }
        return currentConfig;
    }

    public void addConfigListener(ResponseCallback2<InviteConfig> configCallback) {
        if (configListeners == null) {
            configListeners = new ArrayList<>();
        }
        configListeners.add(configCallback);
        // Same immediate replay for the config, which may be null before the first successful
        // fetch.
        InviteConfig[] array = {getCurrentConfig()};
        configCallback.onResult(array);
    }
}
