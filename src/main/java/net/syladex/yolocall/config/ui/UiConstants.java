package net.syladex.yolocall.config.ui;

import android.os.SystemClock;

/**
 * Counts the seconds of short video watched in this process. Time runs from onVideoStarted until
 * the next refreshPlayState (a pause, buffering, the end or an error) and is then added to
 * playedSeconds.
 */
public class UiConstants {

    public static float playedSeconds;

    /**
     * 0 while no play is being timed.
     */
    private long playStartedAt;

    public void onVideoStarted() {
        refreshPlayState();
        playStartedAt = SystemClock.elapsedRealtime();
    }

    public void refreshPlayState() {
        if (playStartedAt != 0) {
            playedSeconds += (SystemClock.elapsedRealtime() - playStartedAt) / 1000f;
            playStartedAt = 0;
        }
    }
}
