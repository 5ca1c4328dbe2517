/*
 * Integer codes for a call's state: idle, ringing and active.
 */
package net.syladex.yolocall.sip;

public class CallState {
  public static final int STATE_IDLE = 1;
  public static final int STATE_RINGING = 2;
  public static final int STATE_ACTIVE = 3;
}
