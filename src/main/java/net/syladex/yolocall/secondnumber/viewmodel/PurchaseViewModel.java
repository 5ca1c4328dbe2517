/*
 * Holds three lists for purchase screens as LiveData. Billing purchases and unchecked orders are
 * pushed in by callers through the setters, while purchase history arrives from the
 * PurchaseOrderManager singleton. The history callback is registered when the model is built and
 * removed in onCleared, so the singleton refers to this model only while the model is alive. The
 * setters and the callback all use setValue, so each of them must be called on the main thread.
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;

import java.util.List;

import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.purchase.PurchaseOrderManager;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBean;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBeanResponse;

public class PurchaseViewModel extends AndroidViewModel {
    private MutableLiveData<List<Purchase>> billingProducts = new MutableLiveData<>();

    private MutableLiveData<List<OrderUnCheckedBean>> uncheckedOrders = new MutableLiveData<>();

    private MutableLiveData<List<PurchaseHistoryBean>> purchaseHistory = new MutableLiveData<>();

    /**
     * Only the first response in the varargs array is read, and its history list replaces the
     * current value of purchaseHistory.
     */
    private ResponseCallback2<PurchaseHistoryBeanResponse> purchaseObserver = new ResponseCallback2<PurchaseHistoryBeanResponse>() {
        @Override
        public void onResult(PurchaseHistoryBeanResponse... purchaseHistoryBeanResponses) {
            postPurchaseHistory(purchaseHistoryBeanResponses[0].getPurchaseHistoryBeans());
        }
    };

    public PurchaseViewModel(@NonNull Application application) {
        super(application);

        // 添加历史记录监听
        PurchaseOrderManager.getInstance().addHistoryListener(purchaseObserver);
    }

    private void postPurchaseHistory(List<PurchaseHistoryBean> historyBeans) {
        purchaseHistory.setValue(historyBeans);
    }

    /**
     * Removes the same callback instance that the constructor added. Passing any other object
     * would leave this model registered with the singleton.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        // 去除历史记录监听
        PurchaseOrderManager.getInstance().removeHistoryListener(purchaseObserver);
    }

    public LiveData<List<Purchase>> getBillingProducts() {
        return billingProducts;
    }

    public MutableLiveData<List<PurchaseHistoryBean>> getPurchaseHistory() {
        return purchaseHistory;
    }

    public MutableLiveData<List<OrderUnCheckedBean>> getUncheckedOrders() {
        return uncheckedOrders;
    }

    public void setBillingProducts(List<Purchase> billingProducts) {
        this.billingProducts.setValue(billingProducts);
    }

    public void setUncheckedOrders(List<OrderUnCheckedBean> uncheckOrders) {
        this.uncheckedOrders.setValue(uncheckOrders);
    }
}
