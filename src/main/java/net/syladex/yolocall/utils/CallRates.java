/*
 * Two entry points for calling rates: fetchRate posts the callee's full number to the callee_rate
 * endpoint and hands the parsed CalleeInfo to the caller's callback, while openRatesPage opens the
 * rates page in a browser with the title "Calling Rates".
 */
package net.syladex.yolocall.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.browser.BrowserLauncher;
import net.syladex.yolocall.common.call.CalleeBean;
import net.syladex.yolocall.common.call.CalleeInfo;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;

public class CallRates {
    public static void fetchRate(@NonNull Context context,
                                 @NonNull final PhoneNumber target,
                                 @NonNull final ResponseCallback<CalleeInfo> callback) {
        CalleeBean bean = new CalleeBean();
        bean.setCallee(target.getFullNumber());
        String url = UrlBuilder.buildUrl(ApiEndpoints.apiHost, "call/callee_rate");
        // The JSON body is a CalleeBean holding only the callee number, and the reply reaches the
        // caller through callback rather than as a return value.
        ApiClient.getInstance(context).postJson(url,bean, callback);
    }

    public static void openRatesPage(@NonNull Context context) {
        BrowserLauncher.launch(context, ApiEndpoints.callingRatesUrl, "Calling Rates");
    }
}
