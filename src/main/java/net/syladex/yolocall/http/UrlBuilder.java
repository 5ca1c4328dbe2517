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
        // The scheme follows PrefKeys.enabled: https when true, http otherwise.
        return new HttpUrl.Builder()
                .scheme(PrefKeys.enabled ? "https" : "http")
                .host(serverHost)
                .d(pathWay)
                .build().toString();
    }
}
