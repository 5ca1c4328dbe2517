/*
 * Receives the VideoPlayer in YouTubePlayerUIController.initialize, before the player announces
 * onReady.
 */
package net.syladex.yolocall.shortvideo.player.listener;

import androidx.annotation.NonNull;

import net.syladex.yolocall.shortvideo.player.base.VideoPlayer;

public interface PlayerInitListener {
    void onInitSuccess(@NonNull VideoPlayer videoPlayer);
}
