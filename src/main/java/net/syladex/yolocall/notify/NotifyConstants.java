/*
 * Holds the channel id passed to the notification builders in NotifyUtils.
 */
package net.syladex.yolocall.notify;

public class NotifyConstants {
    public static final String DEFAULT_CHANNEL_ID = "";//默认id
}
