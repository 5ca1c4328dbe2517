package net.syladex.yolocall.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.state.PrefKeys;

import okhttp3.HttpUrl;

/**
 * <p>Description: Url Builder for Http request </p>
 */

public class UrlBuilder {


    public static final int DEFAULT_FLAG = 0;

    /**
     * build request url
     *
     * @param serverHost   server host
     * @param pathWay      request path
     * @return build url, or an empty string when the host is empty
     */
    @NonNull
    public static String buildUrl(@NonNull String serverHost, @Nullable String pathWay) {
        // A null or empty host returns "" instead of a URL; callers must check for it before
        // sending.
        if(TextUtils.isEmpty(serverHost)) {
            return "";
        }
        // The scheme follows PrefKeys.enabled: https when true, http otherwise. The host may
        // carry a port, e.g. "127.0.0.1:8089".
        return HttpUrl.get((PrefKeys.enabled ? "https" : "http") + "://" + serverHost)
                .newBuilder()
                .addPathSegments(pathWay)
                .build().toString();
    }
}
