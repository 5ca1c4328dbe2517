package net.syladex.yolocall.shortvideo.player.base;

/**
 * States a VideoPlayer goes through and the errors it reports.
 */
public class PlayerConstants {

    public enum PlayerState {
        UNSTARTED, BUFFERING, PLAYING, PAUSED, ENDED
    }

    public enum PlayerError {
        UNKNOWN, INVALID_PARAMETER, VIDEO_NOT_FOUND
    }
}
