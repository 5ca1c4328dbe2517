package net.syladex.yolocall.shortvideo.player.listener;

import androidx.annotation.NonNull;

import net.syladex.yolocall.shortvideo.player.base.PlayerConstants;

/**
 * Playback events of a VideoPlayer. onProgress gets the current position in seconds.
 */
public interface SimplePlayerListener {
    void onReady();

    void onBuffering();

    void onPausePlay();

    void onStartPlay();

    void onPlayEnd();

    void onErrorPlay(@NonNull PlayerConstants.PlayerError error, String errorRaw);

    void onProgress(float second);
}
