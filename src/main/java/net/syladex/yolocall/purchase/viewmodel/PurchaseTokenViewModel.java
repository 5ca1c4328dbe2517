/*
 * Fetches or reads purchase-related values and hands each back in a fresh LiveData.
 * getExchangeToken sends an empty request to the exchange_token endpoint and, on success, fills a
 * map with the current user's uid and the returned web token. getCredit and getUserId read current
 * values synchronously. Nothing is cached on the view model, so each call starts over, and the
 * caller must observe the instance that call returned.
 */
package net.syladex.yolocall.purchase.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.LogUtils;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.purchase.bean.PurchaseTokenBean;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.purchase2.RewardManager;
import androidx.collection.ArrayMap;

public class PurchaseTokenViewModel extends ViewModel {

    // posts an empty map when the request fails
    public LiveData<ArrayMap<String, String>> getExchangeToken() {
        // A new LiveData for each call; it stays without a value until the response arrives.
        final MutableLiveData<ArrayMap<String, String>> exchangeToken = new MutableLiveData<>();

        ApiClient.getInstance(BaseApplication.getInstance()).postJson(UrlBuilder.buildUrl
                (ApiEndpoints.apiHost, "exchange_token"), new BaseRequest(), new ResponseCallback<PurchaseTokenBean>
                () {

            @Override
            public void onResponse(@NonNull ApiResponse2<PurchaseTokenBean> response) {
                // Success yields the keys "UID" and "BUY_TOKEN", so observers tell success from
                // failure by whether the map is empty, not by null.
                ArrayMap<String, String> purchaseInfo = new ArrayMap<>();

                if (response.isSuccess()) {
                    purchaseInfo.put("UID", AuthManager.getInstance(BaseApplication.getInstance()).getCurrentUser().getUid());

                    purchaseInfo.put("BUY_TOKEN", response.getData().getWebtoken());

                    // setValue means this callback must be delivered on the main thread.
                    exchangeToken.setValue(purchaseInfo);
                } else {
                    exchangeToken.setValue(purchaseInfo);
                }
            }
        });

        return exchangeToken;
    }

    public LiveData<Long> getCredit() {
        final MutableLiveData<Long> credit = new MutableLiveData<>();
        // A snapshot of the balance at call time; later balance changes do not update this
        // LiveData.
        credit.setValue(RewardManager.getInstance().getCoinBalance());
        return credit;
    }

    public LiveData<String> getUserId() {
        final MutableLiveData<String> userIdLive = new MutableLiveData<>();
        String userId = AuthManager.getInstance(BaseApplication.getInstance()).getCurrentUser().getUid();
        // A null or empty uid is only logged and the LiveData is left without a value, so
        // observers receive nothing.
        if (TextUtils.isEmpty(userId)){
            LogUtils.e(new Object[]{"ID为NULL"});
        }else{
            userIdLive.setValue(userId);
        }
        return userIdLive;
    }

}
