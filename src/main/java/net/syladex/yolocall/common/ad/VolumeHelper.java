/*
 * Lowers the music stream volume to a cap that depends on the time of day, and later puts it back,
 * using three static fields shared by both calls. limitVolume has to run before restoreVolume. The
 * restore only happens while the stream still sits at the cap, so a volume changed in between is
 * left alone.
 */
package net.syladex.yolocall.common.ad;

import android.content.Context;
import android.media.AudioManager;

import java.util.Calendar;

public class VolumeHelper {

    private static int originalVolume = -1;//音量设置前的原始音量大小
    private static int targetVolume = -1;//期望将音量设置到的目标大小
    private static int lastVolume = -1;//上一次设置音量大小

    /**
     * 恢复系统默认音量大小
     */
    public static void restoreVolume(Context context) {
        try {
            // 获取系统Audio Service
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //获取当前音乐流的音量
            lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Before any limitVolume call targetVolume is -1, which no stream volume equals, so
            // nothing is restored; otherwise a volume moved off the cap is kept.
            if (targetVolume != lastVolume) {
                return;
            }
            // Recording the restored level lets the next limitVolume treat the volume as
            // unchanged.
            lastVolume = originalVolume;
            // 设置音量大小为系统原始音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_PLAY_SOUND);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 初始化系统音量大小
     */
    public static void limitVolume(Context context) {
        try {
            // 获取系统Audio Service
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //获取当前音乐流的音量
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            //获取音乐流的最大音量大小
            targetVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / getVolumeFactor();
            // Skip when a volume was recorded earlier and the stream has since moved away from it.
            if (originalVolume != lastVolume && lastVolume != -1) {
                return;
            }
            // Never raises the volume: a stream below the cap, such as 4 against a cap of 5, is
            // left as it is.
            if (originalVolume < targetVolume) {
                return;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 根据时间设置因子
     */
    private static int getVolumeFactor() {
        Calendar mCalendar = Calendar.getInstance();
        int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // Hours 8 through 21 use factor 3 and hours 22 through 7 use 5, which gives a lower cap at
        // night.
        if (curHour < 22 && curHour >= 8) {
            return 3;
        } else {
            return 5;
        }
    }
}
