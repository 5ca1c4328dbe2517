/*
 * Process-wide holder for purchase data fetched from the pay server. Product orders are cached in
 * memory and through CacheHelper and pushed to product listeners, while purchase history is only
 * pushed to history listeners. A product listener gets the cached order as soon as it is added,
 * then every later successful fetch. The class also keeps the next allowed ad time in CacheHelper:
 * postponeAdShow moves it forward and canShowAd compares it with the current time.
 */
package net.syladex.yolocall.purchase;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.purchase.bean.ProductOrderBeanResponse;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBeanResponse;

public class PurchaseOrderManager {
    private static final String ORDER_CACHE_KEY = "sp_key_purchase_purchase_order";

    /**
     * Both listener lists are created on the first add; remove and notify treat a null list as
     * empty.
     */
    private List<ResponseCallback2<ProductOrderBeanResponse>> productListeners;

    private List<ResponseCallback2<PurchaseHistoryBeanResponse>> historyListeners;

    public void addHistoryListener(ResponseCallback2<PurchaseHistoryBeanResponse> responseCallback2) {
        if (this.historyListeners == null) {
            this.historyListeners = new ArrayList<>();
        }
        this.historyListeners.add(responseCallback2);
    }

    private ProductOrderBeanResponse cachedOrder;

    /**
     * Loads the persisted order into memory once; while the cache holds nothing, each call reads
     * CacheHelper again.
     */
    private ProductOrderBeanResponse getCachedOrder() {
        if (this.cachedOrder == null) {
            final ProductOrderBeanResponse cached = (ProductOrderBeanResponse) CacheHelper.getOrDefault(ORDER_CACHE_KEY, (Object) null);
            this.cachedOrder = cached;
        }
        return this.cachedOrder;
    }

    public static PurchaseOrderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 获取最近的购买记录，这个目前不需要缓存
     *
     * @param context A context
     */
    public void fetchPurchaseHistory(Context context) {

        final String url = UrlBuilder.buildUrl(ApiEndpoints.apiHost, "pay/history");
        final BaseRequest baseRequest = new BaseRequest();
        ApiClient.getInstance(context).postJson(url, baseRequest, new ResponseCallback<PurchaseHistoryBeanResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<PurchaseHistoryBeanResponse> response) {

                // Failed responses and successes without data are dropped without notice, so
                // listeners hear nothing in those cases.
                if (response.isSuccess()) {
                    if (response.getData() == null) {
                        return;
                    }

                    PurchaseOrderManager.this.notifyHistoryListeners(response);
                }
            }
        });
    }

    /**
     * @param context A {@link Context}
     */
    public void fetchProductOrders(Context context) {

        final String url = UrlBuilder.buildUrl(ApiEndpoints.apiHost, "pay/products");
        final BaseRequest baseRequest = new BaseRequest();
        ApiClient.getInstance(context).postJson(url, baseRequest, new ResponseCallback<ProductOrderBeanResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<ProductOrderBeanResponse> response) {
                if (response.isSuccess()) {
                    if (response.getData() == null) {
                        return;
                    }

                    // Listeners get the new data first; then the memory field and the persisted
                    // cache are replaced, so a later addProductListener replays this order.
                    PurchaseOrderManager.this.notifyProductListeners(response);
                    PurchaseOrderManager.this.cachedOrder = response.getData();
                    CacheHelper.put(ORDER_CACHE_KEY, response.getData(), true);
                }
            }
        });
    }

    private void notifyProductListeners(@NonNull ApiResponse2<ProductOrderBeanResponse> response) {
        if (this.productListeners == null) {
            return;
        }

        for (ResponseCallback2<ProductOrderBeanResponse> productOrderBeanResponseResponseCallback2 : productListeners) {
            // Each listener receives the data wrapped in a one-element array.
            productOrderBeanResponseResponseCallback2.onResult(new ProductOrderBeanResponse[]{response.getData()});
        }
    }

    private void notifyHistoryListeners(@NonNull ApiResponse2<PurchaseHistoryBeanResponse> response) {
        if (this.historyListeners == null) {
            return;
        }

        for (ResponseCallback2<PurchaseHistoryBeanResponse> historyListener : historyListeners) {
            historyListener.onResult(new PurchaseHistoryBeanResponse[]{response.getData()});
        }
    }

    public void addProductListener(ResponseCallback2<ProductOrderBeanResponse> responseCallback2) {
        if (this.productListeners == null) {
            this.productListeners = new ArrayList<>();
        }

        this.productListeners.add(responseCallback2);
        // Replays the cached order, if there is one, straight to the new listener so it need not
        // wait for a fetch.
        if (this.getCachedOrder() != null) {
            responseCallback2.onResult(new ProductOrderBeanResponse[]{this.getCachedOrder()});
        }
    }

    /**
     * Does nothing if no listener was ever added or if this one is not in the list.
     */
    public void removeProductListener(ResponseCallback2<ProductOrderBeanResponse> responseCallback2) {
        if (this.productListeners == null) {
            return;
        }

        this.productListeners.remove(responseCallback2);
    }

    public void removeHistoryListener(ResponseCallback2<PurchaseHistoryBeanResponse> responseCallback2){
        if (this.historyListeners == null) {
            return;
        }

        this.historyListeners.remove(responseCallback2);
    }

    /**
     * 推迟显示广告
     *
     * @param delayTime 推迟的分钟数
     */
    public void postponeAdShow(long delayTime) {
        // Extends from the stored time while it is still in the future, otherwise from now, with
        // delayTime in minutes; e.g. a stored now+10 min with delayTime 5 gives now+15 min, and a
        // past time with delayTime 5 gives now+5 min.
        final long preTs = CacheHelper.getLong(PurchaseConstants.KEY_AD_NEXT_SHOW_TS, 0L);
        if (preTs > System.currentTimeMillis()) {
            CacheHelper.put(PurchaseConstants.KEY_AD_NEXT_SHOW_TS, preTs + (delayTime * 60 * 1000));
        } else {
            CacheHelper.put(PurchaseConstants.KEY_AD_NEXT_SHOW_TS, System.currentTimeMillis() + (delayTime * 60 * 1000));
        }
    }

    /**
     * 是否可以显示广告
     *
     * @return true表示可以 false 不行
     */
    public boolean canShowAd() {
        final long nextShowTs = CacheHelper.getLong(PurchaseConstants.KEY_AD_NEXT_SHOW_TS, 0L);
        // With no stored time the key reads 0, so ads are allowed; otherwise they are allowed only
        // once the current time is strictly past the stored one.
        return System.currentTimeMillis() > nextShowTs;
    }


    private static class SingletonHolder {
        /**
         * The holder class delays creating the instance until getInstance first runs, and JVM
         * class initialisation makes that creation happen once.
         */
        private static final PurchaseOrderManager INSTANCE = new PurchaseOrderManager();
    }
}
