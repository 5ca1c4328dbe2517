package net.syladex.yolocall.call.state;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.a;
import androidx.lifecycle.p;

import net.syladex.yolocall.country.Country;

/**
 * Holds the country info for observers; the getter exposes it only as read-only LiveData.
 */
public class EventViewModel extends a {
  private p<Country> info = new p<>();

  public EventViewModel(Application application) {
    super(application);
  }

  public void setInfo(Country info) {
    this.info.b(info);
  }

  public LiveData<Country> getInfo() {
    return info;
  }
}
