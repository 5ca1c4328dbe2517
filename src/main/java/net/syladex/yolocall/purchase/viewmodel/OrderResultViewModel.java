/*
 * Publishes order outcomes as LiveData of OrderResultBean. postResultType wraps a bare type code,
 * while postOrderResult forwards a full bean. Both use postValue, so they may be called from any
 * thread, but several posts made before the main thread runs deliver only the last one.
 */
package net.syladex.yolocall.purchase.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.purchase.bean.OrderResultBean;

public class OrderResultViewModel extends AndroidViewModel {

    private MutableLiveData<OrderResultBean> orderResult = new MutableLiveData<>();


    /**
     * The type codes callers pass to postResultType or store in an OrderResultBean.
     */
    public static final int RESULT_TYPE_0 = 0;
    public static final int RESULT_TYPE_1 = 1;
    public static final int RESULT_TYPE_2 = 2;
    public static final int RESULT_TYPE_3 = 3;
    public static final int RESULT_TYPE_4 = 4;

    public OrderResultViewModel(@NonNull Application application) {
        super(application);
    }

    public void postResultType(int resultType){
        this.orderResult.postValue(new OrderResultBean(resultType));
    }

    public void postOrderResult(OrderResultBean bean){
        this.orderResult.postValue(bean);
    }

    public LiveData<OrderResultBean> getOrderResult(){return this.orderResult;}

}
