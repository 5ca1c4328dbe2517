package net.syladex.yolocall.shortvideo.player.listener;

/**
 * Told the first time a video starts playing.
 */
public interface StartPlayListener {
    void onStartPlay(String videoId);
}
