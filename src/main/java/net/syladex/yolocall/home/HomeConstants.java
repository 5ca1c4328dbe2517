/*
 * Cache key for the flag that decides the home tab badge.
 */
package net.syladex.yolocall.home;

public class HomeConstants {

    public static final String SHORT_HOME_BADGE_CLICKED_KEY = "sp_key_short_home_did_click_video_badge";
}
