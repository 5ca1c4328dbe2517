/*
 * Binds one short-video item to its detail view holder. bindVideo shows the loading spinner, then
 * calls setupPlayer, then shows a preview image when the item has one. setupPlayer wires player
 * callbacks. Once the player is ready, the video is loaded if the host is resumed and only cued
 * otherwise, and every state change refreshes the shared play state in uiConstants. The static
 * playCounts map is shared by all bound items and makes the start listener and onVideoStarted fire
 * once per video id. formatCount turns a count into a short K/M/B label.
 */
package net.syladex.yolocall.shortvideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.widget.CircleProgressBar;
import net.syladex.yolocall.config.ui.UiConstants;
import net.syladex.yolocall.analytics2.VideoReportUtils;
import net.syladex.yolocall.shortvideo.player.base.PlayerConstants;
import net.syladex.yolocall.shortvideo.player.base.VideoPlayer;
import net.syladex.yolocall.shortvideo.player.listener.SimplePlayerListener;
import net.syladex.yolocall.shortvideo.player.listener.StartPlayListener;
import net.syladex.yolocall.shortvideo.response.VideoItemDO;

public class VideoItemBinder {
    public static final String TAG = "k";
    // 记录videoId和对应播放的次数
    public static HashMap<String, Integer> playCounts = new HashMap<>();
    public static List<String> loadedVideoIds = new ArrayList<>();

    /**
     * Plays from 0 seconds only when the host is RESUMED. In any other state the video is cued, so
     * it is ready but does not start while the screen is not in front.
     */
    private static void loadVideoOrCue(Lifecycle lifecycle, VideoPlayer videoPlayer, String videoId) {
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            videoPlayer.loadVideo(videoId, 0);
        } else {
            videoPlayer.cueVideo(videoId, 0);
        }
    }

    public static void bindVideo(
            Context context,
            Lifecycle lifecycle,
            VideoItemDO dataItem,
            CircleProgressBar circleProgressBar,
            VideoDetailAdapter.DetailViewHolder holder,
            UiConstants uiConstants,
            StartPlayListener startPlayListener
    ) {
        // A missing lifecycle, holder or item makes the bind a no-op, so neither the spinner nor
        // the player is touched.
        if (lifecycle == null || holder == null || dataItem == null) {
            return;
        }
        // The spinner stays visible until onStartPlay hides it.
        holder.progressBar.setVisibility(View.VISIBLE);
        setupPlayer(lifecycle, circleProgressBar, holder, dataItem.videoId, uiConstants, startPlayListener);
        // A preview is requested only for a non-empty URL.
        if (!TextUtils.isEmpty(dataItem.previewUrl)) {
            holder.playerView.showVideoPreView(context, dataItem.previewUrl);
        }
    }

    /**
     * Maps seconds to a percentage of VideoConfig.watchThreshold and truncates by the int cast.
     * For example, with a threshold of 30, 15 seconds gives (int)(0.5 * 100) = 50. Values past the
     * threshold give more than 100.
     */
    private static void setProgressPercent(CircleProgressBar circleProgressBar, float second) {
        circleProgressBar.setProgress((int)(second / VideoConfig.watchThreshold * 100));
    }

    private static void setupPlayer(Lifecycle lifecycle,
                                    CircleProgressBar circleProgressBar,
                                    VideoDetailAdapter.DetailViewHolder holder,
                                    String videoId,
                                    UiConstants uiConstants,
                                    StartPlayListener startPlayListener) {
        if (lifecycle == null || holder == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        // Registering the view as an observer lets its ON_RESUME, ON_PAUSE and ON_DESTROY handlers
        // follow the host.
        lifecycle.addObserver(holder.playerView);
        // The trailing true makes the view register its connectivity receiver, so setup that could
        // not run offline is retried when the network returns.
        holder.playerView.initialize(
                videoPlayer -> videoPlayer.setSimpleYtbPlayerListener(new SimplePlayerListener() {
                    @Override
                    public void onReady() {
                        Logger.logInfo(TAG, "PlayerView onReady", "onReady");
                        // The video is loaded here rather than after initialize because the player
                        // only accepts it once ready.
                        loadVideoOrCue(lifecycle, videoPlayer, videoId);
                    }

                    @Override
                    public void onBuffering() {
                        Logger.logInfo("PlayerView onBuffering", "onBuffering");
                        uiConstants.refreshPlayState();
                    }

                    @Override
                    public void onPausePlay() {
                        Logger.logInfo("PlayerView onPausePlay", "onPausePlay");
                        uiConstants.refreshPlayState();
                    }

                    @Override
                    public void onStartPlay() {
                        Logger.logInfo("PlayerView onStartPlay", "onStartPlay");
                        uiConstants.refreshPlayState();
                        holder.progressBar.setVisibility(View.GONE);
                        holder.titleView.setSelected(true);
                        int playCountTemp = 0;
                        // 记录视频播放次数
                        if (playCounts.containsKey(videoId) && playCounts.get(videoId) != null) {
                            playCountTemp = playCounts.get(videoId);
                        }
                        // A position under 1 second counts as a fresh start from the beginning; a
                        // later position is a resume and is not counted.
                        float second = holder.playerView.getCurrentPlaySecond();
                        if (second < 1) {
                            playCountTemp ++;
                            playCounts.put(videoId, playCountTemp);
                        }
                        // Trace: a first start at 0.3 s takes the count from 0 to 1 and passes. A
                        // replay from 0 takes it to 2 and returns. A resume at 12 s with a count
                        // of 1 returns. A first start at 5 s keeps the count at 0 and still
                        // passes. So the listener fires only for the first start.
                        if (playCountTemp > 1 || (second >= 1 && playCountTemp > 0)) {
                            return;
                        }
                        if (startPlayListener != null) {
                            startPlayListener.onStartPlay(videoId);
                        }
                        uiConstants.onVideoStarted();
                    }

                    @Override
                    public void onPlayEnd() {
                        Logger.logInfo("PlayerView onEndPlay", "onEndPlay");
                        uiConstants.refreshPlayState();
                    }

                    @Override
                    public void onErrorPlay(@NonNull PlayerConstants.PlayerError error, String errorRaw) {
                        Logger.logInfo("PlayerView onErrorPlay", "error ==" + error);
                        uiConstants.refreshPlayState();
                        // Sends the raw error text with this video id to the play-detail report.
                        VideoReportUtils.reportVideoPlayDetail(circleProgressBar.getContext(), videoId, errorRaw);
                    }

                    @Override
                    public void onProgress(float second) {
                        if (second < 1) {
                            Logger.logInfo("PlayerView Progress", "second ==" + second);
                        }
                        // Ignores the second passed in and draws the ring from the static
                        // UiConstants.playedSeconds.
                        setProgressPercent(circleProgressBar, UiConstants.playedSeconds);
                    }
                }), true);
        // Draws the ring once at setup so it shows the current value before any progress callback
        // arrives.
        setProgressPercent(circleProgressBar, UiConstants.playedSeconds);
    }

    /**
     * Values under 1000 come back from toString unchanged. Larger values are divided by the
     * matching power of 1000 and printed with at most one decimal plus a suffix. DecimalFormat
     * rounds half-even, so 1250 gives "1.2K", 1500 gives "1.5K", 2300000 gives "2.3M" and 1000
     * gives "1K".
     */
    static String formatCount(BigDecimal count) {
        count.setScale(1);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal million = new BigDecimal(1000000);
        BigDecimal billion = new BigDecimal(1000000000);
        String result;
        if (count.compareTo(thousand) < 0) {
            result = count.toString();
        } else if (count.compareTo(million) < 0) {
            result = new DecimalFormat("#.#").format(count.divide(thousand)) + "K";
        } else if (count.compareTo(billion) < 0) {
            result = new DecimalFormat("#.#").format(count.divide(million)) + "M";
        } else {
            result = new DecimalFormat("#.#").format(count.divide(billion)) + "B";
        }
        return result;
    }
}
