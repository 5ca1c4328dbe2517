/*
 * Holds the current Country in LiveData for observers that share this ViewModel's owner. setInfo
 * uses setValue, so it must be called on the main thread.
 */
package net.syladex.yolocall.call.state;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.country.Country;

public class EventViewModel extends AndroidViewModel {
  private MutableLiveData<Country> info = new MutableLiveData<>();

  public EventViewModel(Application application) {
    super(application);
  }

  public void setInfo(Country info) {
    this.info.setValue(info);
  }

  public LiveData<Country> getInfo() {
    return info;
  }
}
