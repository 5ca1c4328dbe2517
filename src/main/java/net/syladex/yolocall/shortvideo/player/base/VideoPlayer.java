/*
 * Drives the embed page of a WebView while keeping the playback state and position itself rather
 * than reading them from the page. loadVideo and cueVideo go through open, which checks the id and
 * loads the embed URL. play, pause and stop then move the state. Every change goes through
 * setState, which cancels the ticker and notifies all listeners and the optional PlayerCallback.
 * play posts the ticker after setState, and each tick adds one second and reports it.
 */
package net.syladex.yolocall.shortvideo.player.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.shortvideo.player.listener.AbstractPlayerListener;
import net.syladex.yolocall.shortvideo.player.listener.SimplePlayerListener;

/**
 * A thin player over a platform WebView that shows a video's embed page. It keeps its own
 * playback state and clock: loading buffers and then plays, and while playing the position
 * advances one second per second and is reported to the listeners.
 */
public class VideoPlayer {
    static final String EMBED_URL = "https://www.youtube.com/embed/";

    private final WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SimplePlayerListener> listeners = new ArrayList<>();
    private SimplePlayerListener simpleListener;
    private PlayerCallback playerCallback;
    private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNSTARTED;
    private String videoId;
    private float second;

    /**
     * Stops as soon as the state is not PLAYING, so a tick already queued at a pause does nothing.
     * Starting at 10 seconds, three ticks report 11, 12 and 13.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerConstants.PlayerState.PLAYING) {
                return;
            }
            second += 1;
            for (SimplePlayerListener listener : listeners()) {
                listener.onProgress(second);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public VideoPlayer(@NonNull WebView webView) {
        this.webView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself counts; a failed image or script inside it is
                // ignored. Listeners first get onPausePlay from the state change, then onErrorPlay
                // with the error description.
                if (request.isForMainFrame()) {
                    setState(PlayerConstants.PlayerState.PAUSED);
                    for (SimplePlayerListener listener : listeners()) {
                        listener.onErrorPlay(PlayerConstants.PlayerError.UNKNOWN, String.valueOf(error.getDescription()));
                    }
                }
            }
        });
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setSimpleYtbPlayerListener(SimplePlayerListener listener) {
        simpleListener = listener;
    }

    public void addListener(AbstractPlayerListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners the player can take a video. */
    public void ready() {
        for (SimplePlayerListener listener : listeners()) {
            listener.onReady();
        }
    }

    /** Loads a video and plays it from startSeconds. */
    public void loadVideo(String videoId, float startSeconds) {
        if (open(videoId, startSeconds, 1)) {
            setState(PlayerConstants.PlayerState.BUFFERING);
            // Play comes on a later main-loop turn, so listeners see onBuffering before
            // onStartPlay.
            handler.post(this::play);
        }
    }

    /** Loads a video paused at startSeconds, to be played later. */
    public void cueVideo(String videoId, float startSeconds) {
        if (open(videoId, startSeconds, 0)) {
            setState(PlayerConstants.PlayerState.PAUSED);
        }
    }

    /**
     * An empty or null id reports INVALID_PARAMETER and leaves the state unchanged. Otherwise the
     * start is cut to whole seconds in the URL but kept exact in second: id abc at 12.7 with
     * autoplay loads EMBED_URL plus abc?autoplay=1&start=12.
     */
    private boolean open(String videoId, float startSeconds, int autoplay) {
        if (TextUtils.isEmpty(videoId)) {
            for (SimplePlayerListener listener : listeners()) {
                listener.onErrorPlay(PlayerConstants.PlayerError.INVALID_PARAMETER, "empty video id");
            }
            return false;
        }
        this.videoId = videoId;
        this.second = startSeconds;
        webView.loadUrl(EMBED_URL + videoId + "?autoplay=" + autoplay + "&start=" + (int) startSeconds);
        return true;
    }

    public void play() {
        // Nothing happens without a loaded video or when already playing, so a second call cannot
        // queue a second ticker.
        if (videoId != null && state != PlayerConstants.PlayerState.PLAYING) {
            setState(PlayerConstants.PlayerState.PLAYING);
            handler.postDelayed(ticker, 1000);
        }
    }

    public void pause() {
        // Only a playing or buffering player pauses, so UNSTARTED and ENDED are not turned into
        // PAUSED.
        if (state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.BUFFERING) {
            setState(PlayerConstants.PlayerState.PAUSED);
        }
    }

    /** Pauses and unloads the video, so play() does nothing until the next load. */
    public void stop() {
        pause();
        videoId = null;
        second = 0;
    }

    public void release() {
        // Drops the pending play and ticker and sets ENDED directly, so no listener or callback
        // hears about it.
        handler.removeCallbacksAndMessages(null);
        state = PlayerConstants.PlayerState.ENDED;
        webView.destroy();
    }

    public boolean isPlaying() {
        return state == PlayerConstants.PlayerState.PLAYING;
    }

    public PlayerConstants.PlayerState getState() {
        return state;
    }

    public float getCurrentSecond() {
        return second;
    }

    private void setState(PlayerConstants.PlayerState newState) {
        state = newState;
        handler.removeCallbacks(ticker);
        for (SimplePlayerListener listener : listeners()) {
            switch (newState) {
                case BUFFERING:
                    listener.onBuffering();
                    break;
                case PLAYING:
                    listener.onStartPlay();
                    break;
                case PAUSED:
                    listener.onPausePlay();
                    break;
                // UNSTARTED and ENDED both map to onPlayEnd.
                default:
                    listener.onPlayEnd();
                    break;
            }
        }
        if (playerCallback != null) {
            playerCallback.onStateChanged(newState);
        }
    }

    /**
     * A fresh copy on every call, so listeners may be added while events are dispatched; the
     * single simple listener is told last.
     */
    private List<SimplePlayerListener> listeners() {
        List<SimplePlayerListener> all = new ArrayList<>(listeners);
        if (simpleListener != null) {
            all.add(simpleListener);
        }
        return all;
    }
}
