/*
 * Mirrors the product list held by PurchaseOrderManager into LiveData. The constructor registers a
 * callback with the manager, and the callback writes the first response's product beans into
 * productOrders. onCleared removes the callback, so the singleton manager stops holding a
 * reference to this view model once it is cleared.
 */
package net.syladex.yolocall.purchase.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.purchase.PurchaseOrderManager;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.bean.ProductOrderBeanResponse;

public class ProductOrderViewModel extends AndroidViewModel {

    private ResponseCallback2<ProductOrderBeanResponse> responseCallback = new ResponseCallback2<ProductOrderBeanResponse>(){
        @Override
        public void onResult(ProductOrderBeanResponse... response) {
            // Only the first response argument is read, and setValue requires this callback to run
            // on the main thread.
            getProductOrders().setValue(response[0].getProductOrderBeans());
        }
    };


    private MutableLiveData<List<ProductOrderBean>> productOrders = new MutableLiveData<>();


    public ProductOrderViewModel(@NonNull Application application) {
        super(application);

        PurchaseOrderManager.getInstance().addProductListener(responseCallback);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        PurchaseOrderManager.getInstance().removeProductListener(responseCallback);
    }

    public MutableLiveData<List<ProductOrderBean>> getProductOrders(){
        return productOrders;
    }
}
