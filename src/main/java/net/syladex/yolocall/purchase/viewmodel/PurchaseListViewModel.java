/*
 * Holds three lists for purchase screens as LiveData: billing Purchase objects, unchecked orders
 * and purchase history. Only the history is fed automatically, by a callback registered with
 * PurchaseOrderManager in the constructor and removed in onCleared. Callers fill the other two
 * lists through their setters. All writes use setValue, so they must happen on the main thread.
 */
package net.syladex.yolocall.purchase.viewmodel;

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

public class PurchaseListViewModel extends AndroidViewModel {

    /**
     * Holds billing Purchase objects and is exposed to callers only as read-only LiveData.
     */
    private MutableLiveData<List<Purchase>> skuDetails = new MutableLiveData<>();
    private MutableLiveData<List<OrderUnCheckedBean>> unCheckedOrders = new MutableLiveData<>();
    private MutableLiveData<List<PurchaseHistoryBean>> purchaseHistory = new MutableLiveData<>();

    private ResponseCallback2<PurchaseHistoryBeanResponse> historyCallback = new ResponseCallback2<PurchaseHistoryBeanResponse>() {

        @Override
        public void onResult(PurchaseHistoryBeanResponse... response) {
            // Reads only the first response; postHistory writes with setValue, so this callback
            // must arrive on the main thread.
            postHistory(response[0].getPurchaseHistoryBeans());
        }
    };


    public PurchaseListViewModel(@NonNull Application application) {
        super(application);

        PurchaseOrderManager.getInstance().addHistoryListener(historyCallback);
    }

    private void postHistory(List<PurchaseHistoryBean> list) {
        purchaseHistory.setValue(list);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        PurchaseOrderManager.getInstance().removeHistoryListener(historyCallback);
    }

    public LiveData<List<Purchase>> getSkuDetails(){
        return this.skuDetails;
    }

    /**
     * History and unchecked orders are returned as MutableLiveData, so callers can also write them
     * directly.
     */
    public MutableLiveData<List<PurchaseHistoryBean>> getPurchaseHistory(){
        return this.purchaseHistory;
    }
    public MutableLiveData<List<OrderUnCheckedBean>> getUnCheckedOrders(){
        return this.unCheckedOrders;
    }

    public void setSkuDetails(List<Purchase> list){
        skuDetails.setValue(list);
    }
    public void setUnCheckedOrders(List<OrderUnCheckedBean> list){
        unCheckedOrders.setValue(list);
    }

}
