package net.syladex.yolocall.purchase.viewmodel;

import android.text.TextUtils;

import androidx.annotation.g0;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.blankj.utilcode.util.e0;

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

/**
 * Each getter builds a new holder on every call. Observers of an earlier call never see values
 * from a later one.
 */
public class PurchaseTokenViewModel extends w {

    // posts an empty map when the request fails
    public LiveData<c.d.a<String, String>> getExchangeToken() {
        final p<c.d.a<String, String>> exchangeToken = new p<>();

        // A new request goes out every time getExchangeToken is called.
        ApiClient.getInstance(BaseApplication.getInstance()).postJson(UrlBuilder.buildUrl
                (ApiEndpoints.apiHost, "exchange_token"), new BaseRequest(), new ResponseCallback<PurchaseTokenBean>
                () {

            @Override
            public void onResponse(@g0 ApiResponse2<PurchaseTokenBean> response) {
                // On success the map gets two entries, "UID" and "BUY_TOKEN". On failure the same
                // map is posted with no entries.
                c.d.a<String, String> purchaseInfo = new c.d.a<>();

                if (response.isSuccess()) {
                    purchaseInfo.put("UID", AuthManager.getInstance(BaseApplication.getInstance()).getCurrentUser().getUid());

                    purchaseInfo.put("BUY_TOKEN", response.getData().getWebtoken());

                    exchangeToken.b(purchaseInfo);
                } else {
                    exchangeToken.b(purchaseInfo);
                }
            }
        });

        return exchangeToken;
    }

    public LiveData<Long> getCredit() {
        final p<Long> credit = new p<>();
        // The balance is read once, when this is called, and later changes are not pushed.
        credit.b(RewardManager.getInstance().getCoinBalance());
        return credit;
    }

    public LiveData<String> getUserId() {
        final p<String> userIdLive = new p<>();
        String userId = AuthManager.getInstance(BaseApplication.getInstance()).getCurrentUser().getUid();
        // For a null or empty uid, the returned holder is never given a value.
        if (TextUtils.isEmpty(userId)){
            e0.c(new Object[]{"ID为NULL"});
        }else{
            userIdLive.b(userId);
        }
        return userIdLive;
    }

}
