/*
 * Callback receiving a single boolean state, used for mute changes.
 */
package net.syladex.yolocall.call.state;

public interface BooleanStateListener {
  void onChanged(boolean muted);
}
