/*
 * Callback for objects that want to hear each time a SipCall changes state.
 */
package net.syladex.yolocall.callevent;

import net.syladex.yolocall.core.utils.SipCall;

public interface CallStateListener {
  void onStateChanged(SipCall call);
}
