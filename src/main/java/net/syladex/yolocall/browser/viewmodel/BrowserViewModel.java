/*
 * An AndroidViewModel that only keeps the Application it was created with in its own field.
 */
package net.syladex.yolocall.browser.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BrowserViewModel extends AndroidViewModel {

    private Application application;

    public BrowserViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }
}
