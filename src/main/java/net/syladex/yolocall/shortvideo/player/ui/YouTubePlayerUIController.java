/*
 * Builds the view stack of a VideoPlayerView and forwards playback calls to the one VideoPlayer it
 * creates. The web view goes in first, with a clickable layer above it, so touches reach
 * setControlsRootTouchListener instead of the page. A preview image is added on first use, sits on
 * top, and is hidden on every onStartPlay. initialize hands the player out and only then calls
 * ready.
 */
package net.syladex.yolocall.shortvideo.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import net.syladex.yolocall.image.ImageLoader;
import net.syladex.yolocall.shortvideo.player.VideoPlayerView;
import net.syladex.yolocall.shortvideo.player.base.PlayerCallback;
import net.syladex.yolocall.shortvideo.player.base.VideoPlayer;
import net.syladex.yolocall.shortvideo.player.listener.AbstractPlayerListener;
import net.syladex.yolocall.shortvideo.player.listener.PlayerInitListener;

/**
 * Puts a VideoPlayer's web view, a controls layer over it that takes the touches, and a preview
 * image into a VideoPlayerView, and drives the player from the controls. The preview hides once
 * the video starts.
 */
public class YouTubePlayerUIController {
    private final VideoPlayerView playerView;
    private final WebView webView;
    private final View controlsRoot;
    private final VideoPlayer videoPlayer;
    private ImageView previewView;

    @SuppressLint("SetJavaScriptEnabled")
    public YouTubePlayerUIController(VideoPlayerView playerView) {
        this.playerView = playerView;
        webView = new WebView(playerView.getContext());
        // Scripts and playback without a user gesture are enabled so the embed page can start on
        // its own with autoplay=1.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        playerView.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controlsRoot = new View(playerView.getContext());
        // Clickable so this layer takes the touches and the page below never gets them.
        controlsRoot.setClickable(true);
        playerView.addView(controlsRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayer = new VideoPlayer(webView);
        // Added as a plain listener, so it runs before the simple listener set on the player.
        videoPlayer.addListener(new AbstractPlayerListener() {
            @Override
            public void onStartPlay() {
                hideVideoPreView();
            }
        });
    }

    @Nullable
    public VideoPlayer getYouTubePlayer() {
        return videoPlayer;
    }

    /**
     * The callback is set first and ready comes last, so listeners added in onInitSuccess also
     * receive onReady.
     */
    public void initialize(PlayerInitListener initListener, @Nullable PlayerCallback playerCallback) {
        videoPlayer.setPlayerCallback(playerCallback);
        initListener.onInitSuccess(videoPlayer);
        videoPlayer.ready();
    }

    public void play() {
        videoPlayer.play();
    }

    public void pause() {
        videoPlayer.pause();
    }

    public void stop() {
        videoPlayer.stop();
    }

    public void release() {
        videoPlayer.release();
    }

    /** Continues a video that was playing when the network went away. */
    public void playbackResumer() {
        // Resumes only from a position above zero. stop resets the position, so a stopped player
        // is not restarted here.
        if (videoPlayer.getCurrentSecond() > 0) {
            videoPlayer.play();
        }
    }

    /** Back to the look before playing: the preview covers the player again. */
    public void resetUI() {
        // Only the preview is shown again; playback itself is left alone.
        if (previewView != null) {
            previewView.setVisibility(View.VISIBLE);
        }
    }

    public void setControlsRootTouchListener(View.OnTouchListener listener) {
        controlsRoot.setOnTouchListener(listener);
    }

    public void onPlayButtonPressed() {
        // A buffering player counts as not playing and is asked to play.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        } else {
            videoPlayer.play();
        }
    }

    public void showVideoPreViewWithUrl(Context context, String url) {
        // The image view is created once and reused by later previews.
        if (previewView == null) {
            previewView = new ImageView(context);
            previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            playerView.addView(previewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        previewView.setVisibility(View.VISIBLE);
        ImageLoader.loadString(context, previewView, url);
    }

    public void hideVideoPreView() {
        if (previewView != null) {
            previewView.setVisibility(View.GONE);
        }
    }

    public float getCurrentPlaySecond() {
        return videoPlayer.getCurrentSecond();
    }
}
