/*
 * Exposes call state to the UI as LiveData: the constructor adds a listener to the shared
 * CallStateRegistry, and each SipCall that listener gets is posted to callStateData. onCleared
 * removes the same listener, so the registry stops holding this view model once its owner is gone.
 * Registration and incoming-call values are held in their own LiveData fields.
 */
package net.syladex.yolocall.callevent;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.core.utils.SipCall;

import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

public class CallViewModel extends AndroidViewModel {

  private MutableLiveData<SipCall> callStateData = new MutableLiveData<>();

  private MutableLiveData<OnRegStateParam> regStateData = new MutableLiveData<>();
  private MutableLiveData<OnIncomingCallParam> incomingCallData = new MutableLiveData<>();

  private CallStateListener stateListener = new CallStateListener() {
    @Override
    public void onStateChanged(SipCall call) {
      // postValue works from any thread and hands the value to observers on the main thread; if
      // several calls arrive before dispatch, observers see only the last.
      callStateData.postValue(call);
    }
  };

  private CallStateRegistry registry;

  public CallViewModel(@NonNull Application application) {
    super(application);
    this.registry = CallStateRegistry.getInstance();
    this.registry.addListener(this.stateListener);
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    this.registry.removeListener(this.stateListener);
  }

  /**
   * Returned as mutable, so callers can set incoming-call values themselves.
   */
  public MutableLiveData<OnIncomingCallParam> getIncomingCallData() {
    return incomingCallData;
  }

  public LiveData<OnRegStateParam> getRegStateData() {
    return this.regStateData;
  }

  public LiveData<SipCall> getCallStateData() {
    return this.callStateData;
  }
}
