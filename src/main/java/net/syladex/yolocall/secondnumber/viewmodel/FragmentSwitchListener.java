/*
 * Holds the latest step switch as LiveData that the hosting activity observes. Fragments post to
 * it with switchTo, passing either a full FragmentSwitchBean or just a step index with null
 * extras; onSwitch does the same as switchTo(bean).
 */
package net.syladex.yolocall.secondnumber.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;

/**
 * The step of the buy-second-number flow that BuySecondNumberActivity shows.
 */
public class FragmentSwitchListener extends ViewModel {

    private final MutableLiveData<FragmentSwitchBean> switchEvent = new MutableLiveData<>();

    public LiveData<FragmentSwitchBean> getSwitchEvent() {
        return switchEvent;
    }

    public void switchTo(FragmentSwitchBean bean) {
        switchEvent.setValue(bean);
    }

    public void switchTo(int index) {
        switchTo(new FragmentSwitchBean(index, null, null));
    }

    public void onSwitch(FragmentSwitchBean bean) {
        switchTo(bean);
    }
}
