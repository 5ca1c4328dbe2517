package net.syladex.yolocall.credit.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds an on/off flag that starts as off.
 */
public class CreditToggleViewModel extends AndroidViewModel {
    private MutableLiveData<Boolean> enabled;

    public CreditToggleViewModel(Application application) {
        super(application);
        //Close by default.
        this.enabled = new MutableLiveData<>(false);
        // The initial false is set at construction, so getValue returns false right away.
        // enable and disable use setValue and must be called on the main thread.
    }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public void disable(){
        this.enabled.setValue(false);
    }

    public void enable(){
        this.enabled.setValue(true);
    }
}
