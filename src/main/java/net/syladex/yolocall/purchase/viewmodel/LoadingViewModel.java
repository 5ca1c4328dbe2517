/*
 * Holds a single loading flag as LiveData for a screen to observe. It starts with no value, so
 * observers receive nothing until the first setLoading call. That call must run on the main thread
 * because it uses setValue.
 */
package net.syladex.yolocall.purchase.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class LoadingViewModel extends AndroidViewModel {

    private MutableLiveData<Boolean> loading;

    public LoadingViewModel(@NonNull Application application) {
        super(application);

        loading = new MutableLiveData<>();
    }

    public void setLoading(boolean show){
        this.loading.setValue(show);
    }

    public MutableLiveData<Boolean> getLoading(){
        return this.loading;
    }

}
