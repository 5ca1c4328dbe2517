/*
 * Process-wide singleton that fetches the default avatar list from the avatar/default endpoint and
 * passes each non-null response to every registered listener. Listeners such as AvatarViewModel
 * add themselves when created and remove themselves when cleared. A load informs only the
 * listeners registered by the time its response arrives, so they must be added before
 * loadDefaultAvatar is called.
 */
package net.syladex.yolocall.auth.avatar;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.common.auth.profile.DefaultAvatarResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;

public class AvatarManager {

    /**
     * Null until the first addListener or removeListener call.
     */
    private List<ResponseCallback<DefaultAvatarResponse>> listeners;

    public void removeListener(ResponseCallback<DefaultAvatarResponse> responseCallback) {
        // Removing before any add only creates the empty list.
        if (listeners == null) {
            listeners = new ArrayList<>();
            return;
        }

        listeners.remove(responseCallback);
    }

    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is built then,
         * and class initialization makes that thread-safe.
         */
        private static final AvatarManager INSTANCE = new AvatarManager();
    }

    private AvatarManager() {
        listeners = null;
    }

    public static AvatarManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public void loadDefaultAvatar(@NonNull Context context)
    {
        // An empty BaseRequest is posted as the JSON body.
        BaseRequest baseRequest = new BaseRequest();
        ApiClient.getInstance(context)
                .postJson(
                        UrlBuilder.buildUrl(ApiEndpoints.apiHost, "avatar/default"),
                        baseRequest,
                        new ResponseCallback<DefaultAvatarResponse>() {
                            @Override public void onResponse(@NonNull ApiResponse2<DefaultAvatarResponse> response) {
                                if (response == null) {
                                    return;
                                }

                                dispatchResult(response);
                            }
                        });
    }


    private void dispatchResult(ApiResponse2<DefaultAvatarResponse> response) {
        if (listeners == null) {
            return;
        }

        for (ResponseCallback<DefaultAvatarResponse> listener : listeners) {
            listener.onResponse(response);
        }
    }

    public void addListener(ResponseCallback<DefaultAvatarResponse> responseCallback) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(responseCallback);
    }
}
