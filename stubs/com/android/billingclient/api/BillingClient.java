// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api, library 2.x shape).
// Play billing is a store service that is not rebuilt: this client connects, answers product
// queries with the asked ids (no price is known), and answers every purchase unpaid
// (ITEM_UNAVAILABLE, no Purchase). Only a test's own call to setTestPurchaseResult(OK) makes a
// purchase go through; nothing in the app calls it. Owned purchases are kept per application, and
// acknowledge/consume work on them. Callbacks arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * Owned purchases live only in memory per application, so they vanish with the process, unlike
     * Play, which keeps them on its servers.
     */
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();
    private static volatile int purchaseResult = BillingResponseCode.ITEM_UNAVAILABLE;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Test hook: the response every later purchase gets; OK delivers a paid Purchase. */
    public static void setTestPurchaseResult(int responseCode) {
        purchaseResult = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private List<Purchase> owned() {
        synchronized (OWNED) {
            List<Purchase> list = OWNED.get(context);
            if (list == null) {
                list = new ArrayList<>();
                OWNED.put(context, list);
            }
            return list;
        }
    }

    private Purchase findOwned(String token) {
        synchronized (OWNED) {
            for (Purchase purchase : owned()) {
                if (purchase.getPurchaseToken().equals(token)) {
                    return purchase;
                }
            }
            return null;
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Reports OK at once without binding to the Play service, and never calls
        // onBillingServiceDisconnected.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (OWNED) {
            // skuType is ignored: every owned purchase comes back, where the library returns only
            // those of the asked type.
            return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(owned()));
        }
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener skuListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, 0, "USD"));
        }
        main.post(() -> skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown; the library's flow opens Play's checkout UI.
        final int code = purchaseResult;
        List<Purchase> bought = null;
        if (code == BillingResponseCode.OK) {
            Purchase purchase = new Purchase(params.skuDetails.sku, UUID.randomUUID().toString(),
                    System.currentTimeMillis());
            synchronized (OWNED) {
                owned().add(purchase);
            }
            bought = new ArrayList<>();
            bought.add(purchase);
        }
        final List<Purchase> purchases = bought;
        main.post(() -> listener.onPurchasesUpdated(result(code), purchases));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = findOwned(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
            purchase.developerPayload = params.developerPayload == null ? "" : params.developerPayload;
        }
        final int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(code)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        Purchase purchase = findOwned(params.purchaseToken);
        if (purchase != null) {
            synchronized (OWNED) {
                owned().remove(purchase);
            }
        }
        final int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() never checks it; library 2.x build() throws unless pending
         * purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
