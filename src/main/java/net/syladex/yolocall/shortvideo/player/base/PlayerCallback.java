package net.syladex.yolocall.shortvideo.player.base;

/**
 * Optional outside observer of a player's state, handed in with VideoPlayerView.initialize.
 */
public interface PlayerCallback {
    void onStateChanged(PlayerConstants.PlayerState state);
}
