package net.syladex.yolocall.purchase2;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.billing.ActionCodes;
import net.syladex.yolocall.common.billing.BillingBase;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.common.billing.BillingManager.PurchaseFlowCallback;
import net.syladex.yolocall.common.billing.BillingManager.SkuQueryCallback;
import net.syladex.yolocall.common.billing.PurchaseMessages;

/**
 * The credit purchase flow: buy a credit product on Play, have the server credit it
 * (RewardManager.purchaseProduct, pay/goo_iap), then consume it. The callback gets onStart when
 * the server is asked, onResult with the server code, then onPurchase with the CreditInfo after
 * the consume, or onFailure with a billing code.
 */
public class BillingHelper {

    /**
     * Buys the credit product productId, then finishes the purchase through startPurchase.
     */
    public static void restoreUnclaimedPurchases(Activity activity, String productId, PurchaseFlowCallback callback) {
        BillingManager.buyProduct(activity, productId, PurchaseMessages.buildBuyCreditJson(), callback,
                new BillingManager.PurchaseHandler() {
                    @Override
                    public void handlePurchase(String token, String sku, PurchaseFlowCallback flowCallback) {
                        startPurchase(token, sku, flowCallback);
                    }
                });
    }

    /**
     * Sends a paid purchase (its token) to the server and consumes it when the server took it.
     */
    public static void startPurchase(final String purchaseToken, final String productId, final PurchaseFlowCallback callback) {
        RewardManager.getInstance().purchaseProduct(BaseApplication.getContext(), productId, purchaseToken, new SkuQueryCallback() {
            @Override
            public void onQueryStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onQueryFailure(int resultCode) {
                if (callback != null) {
                    callback.onFailure(resultCode);
                }
            }

            @Override
            public void onQueryResult(int resultCode, final BillingBase creditInfo) {
                if (callback != null) {
                    callback.onResult(resultCode);
                }
                if (!ActionCodes.isDefaultOrCode82(resultCode)) {
                    return;
                }
                BillingManager.getInstance().consumePurchaseWithAck(productId, purchaseToken,
                        PurchaseMessages.buildBuyCreditJson(), new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String token) {
                                int code = billingResult.getResponseCode();
                                if (callback == null) {
                                    return;
                                }
                                if (code != 0) {
                                    callback.onFailure(code);
                                } else {
                                    callback.onPurchase(code, token, creditInfo);
                                }
                            }
                        });
            }
        });
    }
}
