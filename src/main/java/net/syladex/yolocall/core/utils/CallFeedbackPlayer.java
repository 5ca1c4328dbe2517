/*
 * Gives call-screen feedback by playing keypad tones and short vibrations. A single shared
 * instance is built lazily by the holder class. It loads one clip each for 0-9, star and pound
 * into a SoundPool and keeps the returned sample ids by key. playDtmfTone looks a key up and plays
 * it at the media volume. preload forces that construction on a background executor so loading
 * happens before the first key press. vibrate is static and needs no instance.
 */
package net.syladex.yolocall.core.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.indiacall.R;

public class CallFeedbackPlayer {

    /**
     * Durations in milliseconds meant to be passed to vibrate.
     */
    public static final int SHORT_VIBRATE_MS = 30;
    public static final int LONG_VIBRATE_MS = 150;

    /**
     * Up to 20 tones can overlap on the system stream.
     */
    private SoundPool soundPool = new SoundPool(20, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Keys are the single characters 0-9, * and #; values are SoundPool sample ids.
     */
    private Map<String, Integer> dtmfSoundIds = new HashMap<>();

    public static CallFeedbackPlayer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Calling getInstance on the executor thread runs the holder's initializer there, so the
     * twelve loads happen off the caller's thread.
     */
    public static void preload() {
        // 预加载音频资源
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getInstance();
            }
        });
    }

    /**
     * SoundPool.load returns at once and decodes in the background, so a tone played right after
     * construction may be silent until its sample is ready.
     */
    private CallFeedbackPlayer() {

        dtmfSoundIds.put("0", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_0, 1));
        dtmfSoundIds.put("1", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_1, 1));
        dtmfSoundIds.put("2", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_2, 1));
        dtmfSoundIds.put("3", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_3, 1));
        dtmfSoundIds.put("4", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_4, 1));
        dtmfSoundIds.put("5", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_5, 1));
        dtmfSoundIds.put("6", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_6, 1));
        dtmfSoundIds.put("7", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_7, 1));
        dtmfSoundIds.put("8", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_8, 1));
        dtmfSoundIds.put("9", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_9, 1));
        dtmfSoundIds.put("*", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_star, 1));
        dtmfSoundIds.put("#", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_pound, 1));
    }

    /**
     * 播放拨号音
     */
    public void playDtmfTone(String dtmfTone) {
        // An empty string, or any key other than the twelve mapped ones, plays nothing.
        if (!TextUtils.isEmpty(dtmfTone) && dtmfSoundIds != null && dtmfSoundIds.get(dtmfTone) != null) {
            AudioManager audioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Volume is the media stream's level over its maximum, e.g. 6 of 15 gives 0.4 on both
            // channels; playback uses priority 0, no loop and normal rate.
            float streamVolume = ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            soundPool.play(dtmfSoundIds.get(dtmfTone), streamVolume, streamVolume, 0, 0, 1);
        }
    }

    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) BaseApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        try {
            // Exceptions thrown by vibrate are printed and not rethrown.
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static class InstanceHolder {
        private static CallFeedbackPlayer instance = new CallFeedbackPlayer();
    }
}
