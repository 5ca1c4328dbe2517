/*
 * Sends the app's HTTP requests on a background executor and routes every outcome through
 * ResponseHandler. postJson and get each check connectivity first, then add device, channel and
 * app fields (postJson into the BaseRequest body, get into the query string), run the call
 * synchronously on the executor thread and hand the Response to ResponseHandler.parseResponse. A
 * missing network and I/O failures become negative error codes through deliverError, which feeds
 * the same handleResult path, so callers get success and failure through one callback. The single
 * instance holds the application context and one HttpClient built at construction and shared by
 * all requests.
 */
package net.syladex.yolocall.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.DeviceUtils;
import net.syladex.yolocall.base.util.NetworkUtils;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.crypto.EncryptUtils;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.config3.AppConstants;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * <p>Description: This file is used for Api Http request. </p>
 *
 */

public class ApiClient {

    /**
     * Application context taken in the constructor, so the long-lived singleton keeps no reference
     * to an Activity or other short-lived context.
     */
    private Context appContext;
    private static ApiClient instance;

    private net.syladex.yolocall.base.server.HttpClient httpClient = null;

    private ApiClient(@NonNull Context context) {
        appContext = context.getApplicationContext();
        initHttpClient();
    }

    private String getDefaultChannel() {
        // Prefers a channel stored in the cache under the install-link key; when it is missing or
        // empty, AppConstants.channel is used.
        String invite_cnl = CacheHelper.getString("sp_key_invite_cnl_from_gp_install_link", "");
        if (TextUtils.isEmpty(invite_cnl)) {
            return AppConstants.channel;
        } else {
            return invite_cnl;
        }
    }

    private void initHttpClient() {
        net.syladex.yolocall.base.server.HttpClientConfig config = new net.syladex.yolocall.base.server.HttpClientConfig();
        // The connect timeout is shorter than read and write (8000 against 30000), so an
        // unreachable host fails sooner than a slow reply; in postJson a timeout that surfaces as
        // SocketTimeoutException is reported as -18.
        config.connectTimeout = 8000;
        config.readTimeout = 30000;
        config.writeTimeout = 30000;
        config.interceptor = null;
        httpClient = new net.syladex.yolocall.base.server.HttpClient(config);
    }

    // singleton
    @NonNull
    public static synchronized ApiClient getInstance(@NonNull Context context) {
        // Synchronized lazy creation: only the first caller's context is used, and contexts passed
        // on later calls are ignored.
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    // post json method
    public <TResult> void postJson(
            @NonNull final String url,
            @NonNull final BaseRequest baseRequest,
            @NonNull final ResponseCallback<TResult> callback) {
        ThreadPoolManager.getHttpExecutor().execute(new Runnable() {
            @Override public void run() {

                // Checked on the executor thread before any work is done; -17 makes handleResult
                // show the no-network notice.
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    deliverError(callback, -17);
                    return;
                }

                HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
                Map<String, String> headers = new HashMap<String, String>();
                // fill common data
                baseRequest.setDid(DeviceUtils.getDeviceId(appContext));
                // Overwrites these common fields on the passed BaseRequest on every call,
                // replacing any values set for them beforehand; ts is taken fresh for each
                // request.
                baseRequest.setCnl(getChannel());
                baseRequest.setMcc(DeviceUtils.getMcc(appContext));
                baseRequest.setMnc(DeviceUtils.getMnc(appContext));
                baseRequest.setLang(DeviceUtils.getLocaleString(appContext));
                baseRequest.setCv(AppConstants.appVersion);
                baseRequest.setTs(DeviceUtils.getTimestamp());
                baseRequest.setPkg(AppConstants.packageName);
                baseRequest.setIsRooted(DeviceUtils.isRooted(appContext));
                baseRequest.setIsVPNUsed(NetworkUtils.isVpnUsed());

                // uid and token are set only when a user is logged in; otherwise they keep
                // whatever the request already held.
                if (AuthManager.getInstance(appContext).getCurrentUser() != null) {
                    baseRequest.setUid(AuthManager.getInstance(appContext).getCurrentUser().getUid());
                    baseRequest.setToken(AuthManager.getInstance(appContext).getCurrentUser().getToken());
                }

                // use gson method to set the properties
                Gson gson = new GsonBuilder()
                        .create();
                // Serialized after all fields are filled, so the body and the digest below cover
                // the same JSON.
                String requestJson = gson.toJson(baseRequest);

                // set authorization header
                String digest = EncryptUtils.encrypt(requestJson, "YOUR_AUTH_KEY");
                // The authorization header is sent only when encrypt returns a non-empty digest;
                // otherwise the request goes out without it.
                if (!TextUtils.isEmpty(digest)) {
                    headers.put(ApiEndpoints.authorizationHeader, digest);
                }

                Call call = httpClient.post(builder.build().toString(), headers, requestJson);

                try {
                    // execute blocks until the reply arrives, which is why the whole request runs
                    // inside the executor task.
                    Response response = call.execute();
                    ResponseHandler.parseResponse(appContext, response, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Exact class comparison: only a plain SocketTimeoutException yields -18,
                    // while any subclass or other IOException yields -11.
                    if (e.getClass().equals(SocketTimeoutException.class)) {
                        deliverError(callback, -18);
                    } else {
                        deliverError(callback, -11);
                    }
                }
            }
        });
    }

    // get method
    public <TResult> void get(
            @NonNull final String url,
            @NonNull final Map<String, String> params,
            @NonNull final ResponseCallback<TResult> callback) {
        ThreadPoolManager.getHttpExecutor().execute(new Runnable() {
            @Override public void run() {

                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    deliverError(callback, -17);
                    return;
                }

                HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();

                // Common fields are added first and caller params after; addQueryParameter
                // appends, so a caller key such as cnl appears twice instead of replacing it.
                // Unlike postJson, no device id, timestamp, user token or authorization header is
                // sent.
                builder.addQueryParameter("cnl", getChannel());
                builder.addQueryParameter("mcc", DeviceUtils.getMcc(appContext));
                builder.addQueryParameter("mnc", DeviceUtils.getMnc(appContext));
                builder.addQueryParameter("lang", DeviceUtils.getLocaleString(appContext));
                builder.addQueryParameter("cv", AppConstants.appVersion);
                builder.addQueryParameter("pkg", AppConstants.packageName);

                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.addQueryParameter(param.getKey(), param.getValue());
                }

                Call call = httpClient.get(builder.build().toString(), null);


                try {
                    Response response = call.execute();
                    ResponseHandler.parseResponse(appContext, response, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Every IOException, timeouts included, maps to -11 in this method.
                    deliverError(callback, -11);
                }
            }
        });
    }

    // can not parse this response
    private <TResult> void deliverError(
            @NonNull final ResponseCallback<TResult> callback,
            final int errorType) {
        // A response carrying only the error code, with data and message left null; handleResult
        // shows the matching notice and calls back on the UI thread.
        BaseResponse2<TResult> response = new BaseResponse2<TResult>();
        response.setErrorCode(errorType);
        ResponseHandler.handleResult(appContext, response, callback);
    }

    private String getChannel() {
        // Channel order is the logged-in user's profile channel, then the cached install-link
        // channel, then AppConstants.channel; for example, a user whose profile channel is empty
        // gets the cached value if one exists.
        User user = AuthManager.getInstance(appContext).getCurrentUser();
        if (user == null) {
            return getDefaultChannel();
        }
        if (user.getUserProfile() == null) {
            return getDefaultChannel();
        }
        if (TextUtils.isEmpty(user.getUserProfile().getChannel())) {
            return getDefaultChannel();
        }

        return user.getUserProfile().getChannel();
    }
}
