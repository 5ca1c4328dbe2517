package net.syladex.yolocall.shortvideo;

/**
 * Seconds of watching that earn the next video reward; video/reward's next_after replaces it.
 */
public class VideoConfig {
    public static float watchThreshold = 30;
    /** A patch ad covers every adInterval-th video of the feed. */
    public static int adInterval = 5;
}
