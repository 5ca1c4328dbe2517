package net.syladex.yolocall.config.ui;

/**
 * The short-video screen as the player binding sees it: the watch time that counts toward the
 * video reward, and hooks for play-state changes.
 */
public abstract class UiConstants {
    /** Seconds watched since the last video reward. */
    public static float playedSeconds;

    /** Called on every player state change. */
    public abstract void refreshPlayState();

    /** Called the first time a video starts playing. */
    public abstract void onVideoStarted();
}
