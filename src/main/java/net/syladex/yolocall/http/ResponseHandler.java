/*
 * Turns an OkHttp Response into a BaseResponse2 and reacts to its error code on the UI thread
 * before passing it to the caller's ResponseCallback. parseResponse sets local negative codes for
 * a missing response or body (-13), an empty body (-14), a null parse result (-15) or any
 * exception while reading or parsing (-16). Non-2xx replies take the HTTP status code and message,
 * and otherwise the Gson-parsed body is used. handleResult, which ApiClient also calls directly,
 * shows toasts, logs the user out for certain codes and then invokes the callback when one is
 * given.
 */
package net.syladex.yolocall.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.syladex.yolocall.base.util.NetworkUtils;
import net.syladex.yolocall.base.util.ThreadUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.indiacall.R;
import net.syladex.yolocall.core.constant.ParseErrorConfig;

import okhttp3.Response;

/**
 * <p>Description: This file is used for handling unAuthentication status. </p>
 *
 */

public class ResponseHandler {

    // parse callback response method
    public static <TResult> void parseResponse(
            @NonNull final Context context,
            Response response,
            final ResponseCallback<TResult> callback) {

        // Starts with errorCode -1, the BaseResponse2 default; each branch below either sets a
        // code on it or replaces it with the parsed object.
        BaseResponse2<TResult> result = new BaseResponse2<TResult>();

        if(response == null) {
            result.setErrorCode(-13);
        } else if(response.isSuccessful()) {
            try {
                if (response.body() == null) {
                    result.setErrorCode(-13);
                } else {
                    // get response string
                    String responseStr = response.body().string();

                    if (TextUtils.isEmpty(responseStr)) {
                        result.setErrorCode(-14);
                    } else {
                        // With no callback there is no type to parse into, so the method returns
                        // here without calling handleResult, which skips the toasts and the
                        // logout.
                        if(callback == null) {
                            return;
                        }

                        // get callback generic type
                        ParameterizedType type = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                        // Requires the callback's class to implement ResponseCallback directly, as
                        // its first interface and with a concrete class argument, e.g. new
                        // ResponseCallback<User>(){...}; a lambda or a generic type argument fails
                        // these casts, and the catch turns that into -16.
                        Class<?> classType = (Class<?>) type.getActualTypeArguments()[0];
                        // Builds the type BaseResponse2<classType> so that Gson fills data with an
                        // instance of that class.
                        Type resultType = TypeToken.getParameterized(result.getClass(), classType).getType();

                        // parse response to desire object
                        Gson gson = new Gson();
                        // Gson uses BaseResponse2's no-arg constructor, so a body without an error
                        // key keeps errorCode at -1 and isSuccess stays false.
                        BaseResponse2<TResult> parsed = gson.fromJson(responseStr, resultType);

                        if(parsed == null) {
                            result.setErrorCode(-15);
                        } else {
                            result = parsed;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setErrorCode(-16);
            }
        } else {
            // The HTTP status becomes the error code; for example, a 404 reply gives errorCode
            // 404, which matches no case in handleResult.
            result.setErrorCode(response.code());
            result.setMessage(response.message());
        }

        // handle result
        handleResult(context, result, callback);
    }

    // handle result method
    public static <TResult> void handleResult(
            @NonNull final Context context,
            final BaseResponse2<TResult> result,
            final ResponseCallback<TResult> callback) {

        // run on ui thread
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {

                // Codes 5, 6, 9, 1 and 72 show their own string and log out, 3 shows the server
                // message, and the local negative codes show a generic or no-network notice; any
                // other code matches no case.
                switch (result.getErrorCode()) {

                    case 5:
                    case 6:

                        ToastHelper.showLongToast(context, false, R.string.token_expired);
                        AuthManager.getInstance(context).logout();
                        break;

                    case 9:
                        ToastHelper.showLongToast(context, false, R.string.forbidden_user);
                        AuthManager.getInstance(context).logout();
                        break;


                    case 1:
                    {
                        ToastHelper.showLongToast(context, false, R.string.identify_error);
                        AuthManager.getInstance(context).logout();
                        break;
                    }

                    case 72:
                    {
                        ToastHelper.showLongToast(context, false, R.string.invalid_account_remind_message);
                        AuthManager.getInstance(context).logout();
                        break;
                    }

                    // show the server message
                    case 3: {
                        ToastHelper.showLongToast(context, false, result.getMessage());
                        break;
                    }

                    // request or parse error
                    case -16:
                    case -15:
                    case -14:
                    case -13:
                    case -12:
                    case -11:
                    {
                        ToastHelper.showLongToast(context, false, R.string.unknown_error);
                        break;
                    }

                    // no network
                    case -17:
                    {
                        NetworkUtils.showNoNetwork(context);
                        break;
                    }
                }

                // Separately from the switch, a non-empty message is shown whenever
                // ParseErrorConfig.invalidErrorCode returns false, so a code-3 reply can show its
                // message from both places.
                if(! ParseErrorConfig.invalidErrorCode(result.getErrorCode())) {

                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastHelper.showLongToast(context, false, result.getMessage());
                    }
                }

                // notify result
                if(callback != null) {
                    // Runs on the UI thread after the toasts and the logout, with either the
                    // parsed object or the one built locally.
                    callback.onResponse(result);
                }

            }
        });
    }
}
