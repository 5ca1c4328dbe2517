/*
 * Runs a Google Play in-app purchase for a number and then registers it with the app's server. buy
 * and buyRenewal both enter startBuy, which connects the billing manager and either resubmits the
 * purchases it reports or launches a new one; each purchase token then reaches queryAndBuy, which
 * calls submitPurchase to look up the SKU price and post a PurchaseRecord. Depending on the
 * server's code, queryAndBuy consumes the purchase, and each stage goes to the caller's
 * PurchaseFlowCallback and to BuyCreditsReportUtils.
 */
package net.syladex.yolocall.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.common.billing.BillingBase;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.common.billing.BillingManager.PurchaseFlowCallback;
import net.syladex.yolocall.common.billing.BillingManager.PurchaseListener;
import net.syladex.yolocall.common.billing.BillingManager.SkuQueryCallback;
import net.syladex.yolocall.common.billing.PurchaseMessages;

public class BillingFlow {

    /**
     * 购买起点
     *
     * @param activity
     * @param skuId
     * @param number
     * @param durName
     * @param callback
     */
    public static void buy(Activity activity, String skuId, final String number, final String durName, final PurchaseFlowCallback callback) {
        startBuy(false, activity, skuId, number, durName, callback);
    }

    /**
     * 续费
     * @param activity
     * @param skuId
     * @param number
     * @param durName
     * @param callback
     */
    public static void buyRenewal(Activity activity, String skuId, final String number, final String durName, final PurchaseFlowCallback callback) {
        startBuy(true, activity, skuId, number, durName, callback);
    }

    /**
     * The renewal flag only picks the server endpoint in submitPurchase; callback may be null, in
     * which case the flow still runs but tells the caller nothing.
     */
    public static void startBuy(final boolean renewal, final Activity activity, final String skuId, final String number, final String durName, final PurchaseFlowCallback callback) {

        // Step 0 is reported before the billing connection, so it is logged even if the connection
        // or purchase later fails.
        BuyCreditsReportUtils.reportCreditsPage(BaseApplication.getContext(), 0, skuId);

        BillingManager.getInstance().startConnection(BaseApplication.getContext(), new PurchaseListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onPurchasesResult(int code, List<Purchase> purchases) {

                // A nonzero code here stops the flow with onFailure(code), before any purchase or
                // server call.
                if (code != 0) {
                    if (callback != null) {
                        callback.onFailure(code);
                    }
                    return;
                }

                //是否是用户未消费处理
                if (purchases != null && purchases.size() > 0) {    //如果有
                    // When purchases come back, no new purchase is launched: each one is sent to
                    // queryAndBuy on its own, so one startBuy call can drive the callback through
                    // several onStart and onResult sequences.
                    for (Purchase purchase : purchases) {
                        // getPurchaseToken() and getSku() fill the token and sku arguments, so the skuId passed in is
                        // not used here.
                        queryAndBuy(renewal, purchase.getPurchaseToken(), purchase.getSku(), number, durName, callback);
                    }
                    return;
                }

                //用户购买

                String payload = PurchaseMessages.buildSecNumJson(number, durName);

                // The payload built from number and durName travels with the purchase; the handler
                // receives the new token and SKU and hands them to queryAndBuy with the same
                // renewal flag.
                BillingManager.buyProduct(activity, skuId, payload, callback, new BillingManager.PurchaseHandler() {
                    @Override
                    public void handlePurchase(String purchaseToken, String purchaseSkuId, PurchaseFlowCallback flowCallback) {
                        queryAndBuy(renewal, purchaseToken, purchaseSkuId, number, durName, flowCallback);
                    }
                });

            }
        });
    }

    /**
     * Bridges submitPurchase's SkuQueryCallback to the caller's PurchaseFlowCallback, then
     * consumes the purchase when the server's code allows it.
     */
    public static void queryAndBuy(boolean renewal, final String purchaseToken, final String skuId, String number, String durName
        , final PurchaseFlowCallback callback) {
        // 购买结果已经回来

        Context ctx = BaseApplication.getContext();

        // Built with the same buildSecNumJson call as startBuy's payload, because the consume call
        // below sends this number and duration JSON again.
        final String json = PurchaseMessages.buildSecNumJson(number, durName);
        submitPurchase(renewal, ctx, purchaseToken, skuId, number, durName, new SkuQueryCallback() {
            @Override
            public void onQueryStart() {
                final PurchaseFlowCallback cb = callback;
                if (cb != null) {
                    cb.onStart();
                }
            }

            @Override
            public void onQueryFailure(int code) {
                final PurchaseFlowCallback cb = callback;
                if (cb != null) {
                    cb.onFailure(code);
                }
            }

            @Override
            public void onQueryResult(int code, final BillingBase billing) {

                // Step 2 is reported with the server's code for every server answer, recoverable
                // or not.
                BuyCreditsReportUtils.reportCreditsPageResult(BaseApplication.getContext(), 2, skuId, code);

                final PurchaseFlowCallback cb = callback;
                if (cb != null) {
                    cb.onResult(code);
                }

                // onResult has already fired; only codes accepted by
                // BillingResultCodes.isRecoverable go on to consumption, any other code leaves the
                // purchase unconsumed here and the caller gets no onPurchase.
                if (BillingResultCodes.isRecoverable(code)) {
                    //对手机号进行消费
                    BillingManager.getInstance().consumePurchaseWithAck(skuId, purchaseToken, json, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            int resultCode = billingResult.getResponseCode();
                            // 0 is BillingResponseCode.OK; any other consume code ends with
                            // onFailure and skips step 3, so onPurchase is only ever called with
                            // resultCode 0.
                            if (resultCode != 0) {
                                if (cb != null) {
                                    cb.onFailure(resultCode);
                                }
                                return;
                            }

                            BuyCreditsReportUtils.reportCreditsPageResult(BaseApplication.getContext(), 3, skuId, resultCode);

                            final PurchaseFlowCallback cb = callback;

                            if (cb != null) {
                                cb.onPurchase(resultCode, s, billing);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * onQueryStart fires synchronously before the SKU lookup, so the caller sees onStart even when
     * the lookup later fails.
     */
    public static void submitPurchase(final boolean renewal, final Context context, final String iapToken, final String skuId, final String number
        , final String durName, final SkuQueryCallback callback) {
        if (callback != null) {
            callback.onQueryStart();
        }
        BillingManager.getInstance().querySkuDetails(skuId, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int code = billingResult.getResponseCode();
                // Success needs code 0 and at least one SkuDetails, and only the first entry is
                // used; an OK code with an empty list still reaches onQueryFailure, carrying 0 as
                // the code.
                if (code == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);

                    PurchaseRecord record = new PurchaseRecord();

                    record.iapToken = iapToken;
                    record.productId = skuId;
                    record.price = skuDetails.getPrice();
                    // Price in micro-units, e.g. a SKU priced 1.99 gives 1990000; price keeps the
                    // formatted text beside it.
                    record.priceAmountMicros = skuDetails.getPriceAmountMicros();
                    record.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                    record.number = number;
                    record.durName = durName;

                    String url;
                    if (renewal) {
                        url = UrlBuilder.buildUrl(ApiEndpoints.apiHost, "number/renewal_goo_iap");
                    } else {
                        url = UrlBuilder.buildUrl(ApiEndpoints.apiHost, "number/buy_goo_iap");
                    }

                    // The server's own code and NumberRequest body, not the billing code, go to
                    // onQueryResult, and that server code is what isRecoverable judges later.
                    ApiClient.getInstance(context).postJson(url, record, new ResponseCallback<NumberRequest>() {
                        @Override
                        public void onResponse(@NonNull ApiResponse2<NumberRequest> response) {
                            if (callback != null) {
                                NumberRequest data = response.getData();
                                callback.onQueryResult(response.getCode(), data);
                            }
                        }
                    });
                    return;
                }
                callback.onQueryFailure(code);
            }
        });

    }

}
