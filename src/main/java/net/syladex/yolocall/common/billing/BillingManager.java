/*
 * Singleton around the Play BillingClient for one-time in-app products. startConnection must run
 * first: it builds the client with this object as the purchase-update listener and connects; on
 * success it calls the listener's onConnected and then queryPurchases. Later calls go through
 * runWhenReady, which reconnects when isReady is false. buyProduct goes through
 * launchPurchaseFlow, which swaps in a new listener and payload, looks up the SKU details and
 * opens the billing flow. The outcome returns through onPurchasesUpdated, which forwards it to the
 * current listener and acknowledges unacknowledged purchases; consuming is a separate call that
 * acknowledges first and consumes afterwards.
 */
package net.syladex.yolocall.common.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import adsdk.mediation.core.util.AdLog;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = BillingManager.class.getSimpleName();

    /**
     * The value of lastResponseCode until the first setup attempt finishes.
     */
    public static final int UNSET_CODE = -1;
    private BillingClient billingClient;
    /**
     * True only after a setup that returned OK, and only until the service disconnects;
     * runWhenReady reconnects whenever it is false.
     */
    private boolean isReady;

    /**
     * The payload from the latest launchPurchaseFlow; onPurchasesUpdated uses it to acknowledge
     * every unacknowledged purchase it sees, including the ones restored by queryPurchases.
     */
    private String payload;
    /**
     * A single slot that startConnection and launchPurchaseFlow each overwrite, so every later
     * result, query results included, goes to whichever caller set it last.
     */
    private PurchaseListener listener;

    private int lastResponseCode = UNSET_CODE;

    /**
     * Holder idiom: the instance is created when InstanceHolder is first initialised on the first
     * call, which the JVM does only once.
     */
    public static BillingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BillingManager() {

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // 0 is BillingResponseCode.OK and 1 is USER_CANCELED; every other code takes the last
        // branch.
        int responseCode = billingResult.getResponseCode();

        if (responseCode == 0 && purchases != null) {
            // The listener hears of the purchases before acknowledgement starts, and
            // acknowledgement runs asynchronously, so the listener can't assume it has finished.
            listener.onPurchasesResult(responseCode, purchases);
            for (final Purchase purchase : purchases) {
                // Skipping acknowledged purchases keeps a purchase restored by queryPurchases from
                // being acknowledged again.
                if (purchase.isAcknowledged()) continue;
                // 确认购买成功
                acknowledgePurchase(purchase.getPurchaseToken(), payload, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        billingResult.getResponseCode();
                    }
                });
            }
        } else if (responseCode == 1) {
            AdLog.info(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            listener.onPurchasesResult(responseCode, null);
        } else {
            AdLog.error(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            listener.onPurchasesResult(responseCode, null);
        }
    }

    public void startConnection(Context context, PurchaseListener listener) {
        AdLog.debug(TAG, "Creating Billing client.");
        this.listener = listener;
        // setListener(this) makes every purchase update arrive at onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();

        // The runnable runs only if setup returns OK; on any other code there is no onConnected
        // and no query, and only lastResponseCode records the result.
        connect(new Runnable() {
            @Override
            public void run() {
                BillingManager.this.listener.onConnected();
                AdLog.debug(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    public int getLastResponseCode() {
        return lastResponseCode;
    }

    /**
     * When the client is not ready, the runnable goes to connect, which runs it only after a
     * successful setup; after a failed setup it is dropped.
     */
    private void runWhenReady(Runnable runnable) {
        if (isReady) {
            runnable.run();
        } else {
            connect(runnable);
        }
    }

    /**
     * Calls billingClient directly rather than through runWhenReady, so startConnection must
     * already have built the client.
     */
    public void acknowledgePurchase(String purchaseToken,
                                    String developer,
                                    AcknowledgePurchaseResponseListener listener) {
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .setDeveloperPayload(developer)
                .build();
        billingClient.acknowledgePurchase(acknowledgeParams, listener);
    }

    public void consumePurchaseWithAck(final String sku,//商品sku
                                       final String token,//purchaseToken
                                       final String developer,
                                       final ConsumeResponseListener listener) {
        // An empty or null token returns without calling the listener.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Consumption starts from the acknowledge callback, whatever result code that callback
        // carries.
        acknowledgePurchase(token, developer, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                //确保acknowledge执行完毕以后才去做消耗操作
                consumeAsync(token, developer, listener);
            }
        });
    }

    public void consumeAsync(final String token,
                             final String developer,
                             final ConsumeResponseListener listener) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(token)
                        .setDeveloperPayload(developer)
                        .build();
                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    public void queryPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // This client call returns synchronously, and the logged elapsed time measures it.
                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");  // TYPE_IN_APP "inapp"
                AdLog.info(TAG, "Querying purchases elapsed time: " +
                        (System.currentTimeMillis() - start) + "ms");
                handleQueryResult(result);
            }
        });
    }

    /**
     * On success the cached purchases are replayed through onPurchasesUpdated with a built OK
     * result, so they reach the listener and get acknowledged just like new purchases.
     */
    private void handleQueryResult(Purchase.PurchasesResult result) {
        if (billingClient == null || result.getResponseCode() != 0) {
            AdLog.error(TAG, "Billing client was null or result code (" +
                    result.getResponseCode() + ") was bad - quitting");
            return;
        }
        AdLog.debug(TAG, "Query inventory was successful.");
        onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), result.getPurchasesList());
    }

    public boolean isSubscriptionSupported() {
        // True only for response code 0; any other code is logged and gives false.
        int responseCode = billingClient.isFeatureSupported("subscriptions").getResponseCode();
        if (responseCode != 0) {
            AdLog.error(TAG, "areSubscriptionsSupported() got an error response: "
                    + responseCode);
        }
        return responseCode == 0;
    }

    /**
     * Each call starts a new connection attempt; isReady tracks the service state so that
     * runWhenReady knows when to call here again.
     */
    public void connect(final Runnable onReady) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Google Play 服务丢失 与 Client 断开连接 就会回调这里
                isReady = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                AdLog.debug(TAG, "Setup finished. Response code: " + responseCode);
                if (responseCode == 0) {
                    isReady = true;
                    if (onReady != null) {
                        onReady.run();
                    }
                }
                // Set after onReady has run, so code inside onReady still sees the previous value.
                lastResponseCode = responseCode;
            }
        });
    }

    /**
     * Looks up a single in-app SKU; the result arrives asynchronously on the listener.
     */
    public void querySkuDetails(String skuId, SkuDetailsResponseListener listener) {
        List<String> data = new ArrayList<>();
        data.add(skuId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(data).setType("inapp");
        billingClient.querySkuDetailsAsync(builder.build(), listener);
    }

    /**
     * Static entry point that replaces the singleton's listener with the anonymous one below; it
     * never replaces old SKUs, because it passes oldSkus as null.
     */
    public static void buyProduct(final Activity activity,
                                  final String sku,
                                  final String developerPayload,
                                  final PurchaseFlowCallback callback,
                                  final PurchaseHandler handler) {

        getInstance().launchPurchaseFlow(activity, sku, developerPayload, null, new PurchaseListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onPurchasesResult(int resultCode, List<Purchase> purchases) {
                // A billing error, cancellation included, or no purchase (the product was not
                // found) goes to callback.onFailure and skips both reporting and handling.
                if (resultCode != 0 || purchases == null) {
                    if (callback != null) {
                        callback.onFailure(resultCode);
                    }
                    return;
                }
                // Reached only with code 0 and a non-null list, and the result is reported before
                // any purchase is handled.
                BuyCreditsReportUtils.reportCreditsPageResult(BaseApplication.getInstance(), 1, sku, resultCode);
                // An empty list is still reported but gives the handler nothing; each purchase
                // goes to the handler once, with its token and SKU.
                if (purchases != null && purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        handler.handlePurchase(purchase.getPurchaseToken(), purchase.getSku(), callback);
                    }
                }
            }
        });
    }

    public void consumePurchase(final Purchase purchase) {
        consumePurchaseWithAck(purchase.getSku(), purchase.getPurchaseToken(), purchase.getDeveloperPayload(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                billingResult.getResponseCode();
            }
        });
    }

    /**
     * The listener and payload are stored before the lookup, so the flow's outcome, which arrives
     * in onPurchasesUpdated, reaches this listener and uses this payload for acknowledgement.
     */
    private void launchPurchaseFlow(final Activity activity,
                                    final String sku,
                                    final String developerPayload,
                                    final ArrayList<String> oldSkus,
                                    final PurchaseListener listener) {
        this.listener = listener;
        this.payload = developerPayload;
        querySkuDetails(sku, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                int responseCode = result.getResponseCode();
                // A lookup that returns OK but no details falls through, so the listener gets code
                // 0 with null purchases, which buyProduct turns into onFailure(0).
                if (responseCode == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {

                    Runnable purchaseFlowRequest = new Runnable() {
                        @Override
                        public void run() {
                            AdLog.debug(TAG, "Launching in-app purchase flow. Replace old SKU? "
                                    + (oldSkus != null));
                            // Only the first SkuDetails is used, since a single SKU was requested.
                            final SkuDetails skuDetails = skuDetailsList.get(0);
                            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setOldSkus(oldSkus).build();
                            billingClient.launchBillingFlow(activity, purchaseParams);
                        }
                    };
                    runWhenReady(purchaseFlowRequest);
                    return;
                }

                // Failed or empty lookups report their code with null purchases instead of opening
                // a flow.
                if (BillingManager.this.listener != null) {
                    BillingManager.this.listener.onPurchasesResult(responseCode, null);
                }
            }
        });
    }

    private static class InstanceHolder {
        private static final BillingManager INSTANCE = new BillingManager();
    }

    /**
     * onConnected is called only on the startConnection path; purchase flows get their outcome
     * through onPurchasesResult.
     */
    public interface PurchaseListener {

        void onConnected();

        void onPurchasesResult(int resultCode, List<Purchase> purchases);
    }

    public interface SkuQueryCallback {

        void onQueryStart();

        void onQueryFailure(int resultCode);

        void onQueryResult(int resultCode, BillingBase skuDetails);
    }

    /**
     * This class calls only onFailure directly; the handler receives the callback for everything
     * else.
     */
    public interface PurchaseFlowCallback {

        void onStart();

        void onResult(int resultCode);

        void onPurchase(int resultCode, String token, BillingBase error);

        void onFailure(int errorCode);
    }

    /**
     * buyProduct calls this once for each purchase it receives.
     */
    public interface PurchaseHandler {

        void handlePurchase(String token, String sku,
                            BillingManager.PurchaseFlowCallback callback);

    }
}
