package net.syladex.yolocall.purchase.viewmodel;

import android.app.Application;

import androidx.annotation.g0;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.p;

/**
 * Holds a single show or hide flag for a loading indicator.
 */
public class LoadingViewModel extends AndroidViewModel {

    private p<Boolean> loading;

    public LoadingViewModel(@g0 Application application) {
        super(application);

        loading = new p<>();
    }

    public void setLoading(boolean show){
        this.loading.b(show);
    }

    public p<Boolean> getLoading(){
        return this.loading;
    }

}
