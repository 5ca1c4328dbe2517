/*
 * Callback for call status text, active state and mute changes.
 */
package net.syladex.yolocall.call.state;

public interface StatusListener {
  void onTextChanged(String text);

  void onActiveChanged(boolean active);

  void onMutedChanged(boolean muted);
}
