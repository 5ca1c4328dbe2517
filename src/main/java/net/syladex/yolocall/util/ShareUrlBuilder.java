/*
 * Turns the signed-in user's id, a share source, optional share text and an optional variant into
 * a short-link URL under the API base's /s/ path. The key is URL-encoded as UTF-8, and the
 * three-argument overload passes no share text.
 */
package net.syladex.yolocall.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.config2.ApiEndpoints;

public class ShareUrlBuilder {

    @NonNull
    public static String buildShareUrl(@NonNull Context context,
                                       @Nullable String variant,
                                       @NonNull String sceneMode) {

        return buildShareUrl(context, variant, sceneMode, null);
    }

    @NonNull
    public static String buildShareUrl(@NonNull Context context,
                                       @Nullable String variant,
                                       @NonNull String source,
                                       @Nullable String shareText) {

        // Needs a signed-in user.
        String userId = AuthManager.getInstance(context).getCurrentUser().getUid();

        // For uid "u1", source "sms" and variant "3" the key is "u1-sms-a13"; with share text
        // "christmas" and no variant it is "u1-sms_christmas-b1".
        String shareKey = "" + userId + "-" + source;
        if (!TextUtils.isEmpty(shareText)) {
            shareKey += "_" + shareText;
        }
        if (!TextUtils.isEmpty(variant)) {
            shareKey += "-a1" + variant;
        } else {
            if (TextUtils.equals(shareText, "christmas")) {
                shareKey += "-b1";
            }
        }

        try {
            return ApiEndpoints.HTTPS_BASE_URL + "/s/" + URLEncoder.encode(shareKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return ApiEndpoints.HTTPS_BASE_URL + "/s/" + shareKey;
        }
    }
}
