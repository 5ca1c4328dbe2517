/*
 * Constants shared by notification code: the notification id and the channel id and display name.
 */
package net.syladex.yolocall.notification;

public class NotificationConfig {
  public static final int NOTIFICATION_ID = 0x1001;

  public static final String CHANNEL_ID = "touch_call_channel_01";
  public static final String CHANNEL_NAME = "TouchCall Notification";
}
