/*
 * Lets a listener override only the SimplePlayerListener events it needs and ignore the rest.
 * VideoPlayer.addListener takes only this type, while the single simple listener may implement the
 * interface directly.
 */
package net.syladex.yolocall.shortvideo.player.listener;

import androidx.annotation.NonNull;

import net.syladex.yolocall.shortvideo.player.base.PlayerConstants;

/**
 * A SimplePlayerListener with empty bodies, for listeners that want only some events.
 */
public abstract class AbstractPlayerListener implements SimplePlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onPausePlay() {
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onErrorPlay(@NonNull PlayerConstants.PlayerError error, String errorRaw) {
    }

    @Override
    public void onProgress(float second) {
    }
}
