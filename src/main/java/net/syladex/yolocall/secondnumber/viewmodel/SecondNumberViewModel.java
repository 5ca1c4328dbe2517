/*
 * Bridges five SecNumRepository result streams into five LiveData fields for the second-number
 * screens. Each stream has its own callback field, which takes the first value of a result and
 * sets it on the matching LiveData through its getter. The constructor registers all five
 * callbacks with the repository singleton, and onCleared removes the same instances. When a stream
 * is added, its add and remove calls must be kept in pairs. Values are set with setValue, so
 * results must reach the callbacks on the main thread.
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.secondnumber.SecNumRepository;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.secondnumber.bean.SecondNumberBean;
import net.syladex.yolocall.secondnumber.bean.SecondNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.response.RenewalPriceBean;
import net.syladex.yolocall.secondnumber.bean.response.SecondNumberResponseBean;

public class SecondNumberViewModel extends AndroidViewModel {

    /**
     * Each callback reads only index 0 of its varargs. It writes through the public getter, which
     * returns the same field that observers watch.
     */
    private ResponseCallback2<SecondNumberResponseBean> responseObserver = new ResponseCallback2<SecondNumberResponseBean>() {
        @Override
        public void onResult(SecondNumberResponseBean... secondNumberResponseBeans) {
            getResponseBeans().setValue(secondNumberResponseBeans[0]);
        }
    };

    /**
     * Registered through addCountryListener; it fills numberBeans with SecondNumberBean results.
     */
    private ResponseCallback2<SecondNumberBean> numberObserver = new ResponseCallback2<SecondNumberBean>() {
        @Override
        public void onResult(SecondNumberBean... secondNumberBeans) {
            getNumberBeans().setValue(secondNumberBeans[0]);
        }
    };

    /**
     * Registered through addBuyCreditListener; it fills detailBeans.
     */
    private ResponseCallback2<SecondNumberDetailBean> detailObserver = new ResponseCallback2<SecondNumberDetailBean>() {
        @Override
        public void onResult(SecondNumberDetailBean... secondNumberDetailBeans) {
            getDetailBeans().setValue(secondNumberDetailBeans[0]);
        }
    };

    /**
     * Carries OwnNumbers results from addOwnNumberListener into priceBeans, which getOwnNumbers
     * exposes.
     */
    private ResponseCallback2<OwnNumbers> priceObserver = new ResponseCallback2<OwnNumbers>() {
        @Override
        public void onResult(OwnNumbers... ownNumbers) {
            getOwnNumbers().setValue(ownNumbers[0]);
        }
    };

    private ResponseCallback2<RenewalPriceBean> renewalObserver = new ResponseCallback2<RenewalPriceBean>() {
        @Override
        public void onResult(RenewalPriceBean... renewalPriceBeans) {
            getRenewalPrices().setValue(renewalPriceBeans[0]);
        }
    };

    /**
     * These fields are declared after the callbacks but are read only when a callback fires, which
     * is after construction.
     */
    private MutableLiveData<SecondNumberBean> numberBeans = new MutableLiveData<>();
    private MutableLiveData<SecondNumberResponseBean> responseBeans = new MutableLiveData<>();
    private MutableLiveData<SecondNumberDetailBean> detailBeans = new MutableLiveData<>();
    private MutableLiveData<OwnNumbers> priceBeans = new MutableLiveData<>();
    private MutableLiveData<RenewalPriceBean> renewalPrices = new MutableLiveData<>();

    public SecondNumberViewModel(@NonNull Application application) {
        super(application);

        SecNumRepository.getInstance().addCountryListener(numberObserver);
        SecNumRepository.getInstance().addAvailableNumberListener(responseObserver);
        SecNumRepository.getInstance().addBuyCreditListener(detailObserver);
        SecNumRepository.getInstance().addOwnNumberListener(priceObserver);
        SecNumRepository.getInstance().addRenewalPriceListener(renewalObserver);
    }

    /**
     * Removing every listener stops the long-lived repository singleton from holding this model
     * and setting values on it after it is discarded.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        SecNumRepository.getInstance().removeCountryListener(numberObserver);
        SecNumRepository.getInstance().removeAvailableNumberListener(responseObserver);
        SecNumRepository.getInstance().removeBuyCreditListener(detailObserver);
        SecNumRepository.getInstance().removeOwnNumberListener(priceObserver);
        SecNumRepository.getInstance().removeRenewalPriceListener(renewalObserver);
    }

    public MutableLiveData<SecondNumberDetailBean> getDetailBeans() {
        return detailBeans;
    }

    public MutableLiveData<SecondNumberBean> getNumberBeans() {
        return numberBeans;
    }

    public MutableLiveData<SecondNumberResponseBean> getResponseBeans() {
        return responseBeans;
    }

    public MutableLiveData<OwnNumbers> getOwnNumbers() {
        return priceBeans;
    }

    public MutableLiveData<RenewalPriceBean> getRenewalPrices() {
        return renewalPrices;
    }
}
