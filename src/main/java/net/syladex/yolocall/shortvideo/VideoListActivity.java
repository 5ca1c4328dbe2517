/*
 * Pages video lists from VideoApi into a vertical pager and moves playback to whichever page the
 * layout manager reports as selected. selectPage stops the previous holder's player, binds the new
 * one through VideoItemBinder and installs a fresh tap detector. loadMore appends the next list
 * page when the last page is reached. While the selected player plays, watchTicker counts seconds
 * and submits a reward at each threshold, which the view model's answers can change. All delayed
 * work runs on one main-thread handler, and onDestroy clears it.
 */
package net.syladex.yolocall.shortvideo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.VideoReportUtils;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.CircleProgressBar;
import net.syladex.yolocall.common.ad.helper.AdShortHelper;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.ui.UiConstants;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.shortvideo.api.VideoApi;
import net.syladex.yolocall.shortvideo.response.VideoItemDO;
import net.syladex.yolocall.shortvideo.response.VideoPageResponse;
import net.syladex.yolocall.shortvideo.viewmodel.VideoListViewModel;
import net.syladex.yolocall.shortvideo.widget.AdsCountDownButton;
import net.syladex.yolocall.shortvideo.widget.PageChangeListener;
import net.syladex.yolocall.shortvideo.widget.PagerLayoutManager;

/**
 * The short-video feed: one video per page, swiped vertically. The selected page plays; a tap
 * pauses or resumes it and a double tap likes it. Every VideoConfig.watchThreshold seconds of
 * playing earn a video reward (video/reward), shown on the ring as they add up. Every
 * VideoConfig.adInterval-th video a patch ad covers the feed until its countdown button closes it;
 * leaving the feed shows the feed's full-screen ad.
 */
public class VideoListActivity extends CommonActivity {

    /**
     * Stores the last page's next token, written as an empty string when the server sends none.
     */
    private static final String NEXT_TOKEN_KEY = "sp_key_short_video_videos_last_next_token";

    private final VideoDetailAdapter adapter = new VideoDetailAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private CircleProgressBar progressBar;
    private View adLayout;
    private AdsCountDownButton adButton;
    private VideoDetailAdapter.DetailViewHolder currentHolder;
    /**
     * Read by the double-tap handler, so a like goes to the video that is selected at tap time.
     */
    private String currentVideoId;
    /** The selected page; its holder may be one recycled from another page. */
    private int currentPosition = -1;
    /**
     * Set while a list request is out, so repeated bottom-page selections do not start overlapping
     * fetches.
     */
    private boolean loading;

    /**
     * Ticks once a second only while the selected player plays. When it finds the player stopped,
     * it does not repost itself, and refreshPlayState starts it again. With a threshold of 30, the
     * 30th tick submits 30000 ms and resets the count. The count lives in a static UiConstants
     * field, not in this activity.
     */
    private final Runnable watchTicker = new Runnable() {
        @Override
        public void run() {
            if (!isCurrentPlaying()) {
                return;
            }
            UiConstants.playedSeconds += 1;
            if (UiConstants.playedSeconds >= VideoConfig.watchThreshold) {
                RewardManager.getInstance().submitVideoReward(getApplicationContext(), (long) (UiConstants.playedSeconds * 1000));
                UiConstants.playedSeconds = 0;
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Handed to VideoItemBinder with each bound page. refreshPlayState removes any pending tick
     * before posting a new one, so at most one tick chain runs however often it is called.
     */
    private final UiConstants uiConstants = new UiConstants() {
        @Override
        public void refreshPlayState() {
            handler.removeCallbacks(watchTicker);
            if (isCurrentPlaying()) {
                handler.postDelayed(watchTicker, 1000);
            }
        }

        @Override
        public void onVideoStarted() {
            VideoReportUtils.reportVideoAction(VideoListActivity.this, 1);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        recyclerView = findViewById(R.id.video_list);
        progressBar = findViewById(R.id.video_list_progress);
        adLayout = findViewById(R.id.video_list_ad);
        adButton = findViewById(R.id.video_list_ad_close);
        // Closing the patch ad hides its layout and resumes the selected player that onShow
        // paused.
        adButton.setOnClickListener(v -> {
            adLayout.setVisibility(View.GONE);
            if (currentHolder != null) {
                currentHolder.playerView.onResume();
            }
        });
        // Preloaded now so an ad can be ready by the first page that shows one.
        AdShortHelper.preloadShortAds(this);

        PagerLayoutManager layoutManager = new PagerLayoutManager(this, RecyclerView.VERTICAL, false, 0);
        layoutManager.setPageListener(new PageChangeListener() {
            @Override
            public void onPageDetached() {
            }

            @Override
            public void onPageScrolled(boolean down, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                // Posted rather than called directly, so the holder lookup in selectPage runs
                // after this callback has returned. Reaching the bottom page also asks for more
                // videos.
                handler.post(() -> selectPage(position));
                if (bottom) {
                    loadMore();
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A failed or empty answer is ignored. A positive next_after replaces the threshold for
        // the ticks that follow; for example, 45 means the next reward needs 45 seconds. Zero or
        // less keeps the current threshold. The reward amount is then shown in a toast.
        ViewModelProviders.of(this).get(VideoListViewModel.class).getVideoLiveData().observe(this, response -> {
            if (response == null || !response.isSuccess() || response.getData() == null) {
                return;
            }
            if (response.getData().getNextAfter() > 0) {
                VideoConfig.watchThreshold = response.getData().getNextAfter();
            }
            ToastHelper.showShortToast(this, true, getString(R.string.gk, String.valueOf(response.getData().getReward())));
        });
        loadMore();
    }

    private boolean isCurrentPlaying() {
        return currentHolder != null && currentHolder.playerView.isPlaying();
    }

    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        VideoApi.fetchVideoList(this, new ResponseCallback<VideoPageResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<VideoPageResponse> response) {
                // Cleared before any check, so after a failed request the next bottom page can
                // retry.
                loading = false;
                VideoPageResponse page = response.getData();
                if (isFinishing() || !response.isSuccess() || page == null) {
                    return;
                }
                CacheHelper.put(NEXT_TOKEN_KEY, page.nextToken == null ? "" : page.nextToken);
                if (page.playlist != null) {
                    adapter.addItems(page.playlist);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void selectPage(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        VideoItemDO item = adapter.getItem(position);
        // Skips a page whose holder is not laid out yet, a position with no item, and a reselect
        // of the page already playing, so that video is not restarted.
        if (!(viewHolder instanceof VideoDetailAdapter.DetailViewHolder) || item == null || position == currentPosition) {
            return;
        }
        // The old player is stopped before the holder is replaced; it may be the same recycled
        // holder as the new page.
        if (currentHolder != null) {
            currentHolder.playerView.stop();
        }
        currentHolder = (VideoDetailAdapter.DetailViewHolder) viewHolder;
        currentPosition = position;
        currentVideoId = item.videoId;
        VideoItemBinder.bindVideo(this, getLifecycle(), item, progressBar, currentHolder, uiConstants,
                videoId -> VideoReportUtils.reportVideoPlayDetail(this, videoId, ""));
        // A new detector for each selected page, set on this holder's controls layer. A single tap
        // toggles only once the double-tap window has passed, so a like does not also pause.
        GestureDetector gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (currentHolder != null) {
                    currentHolder.playerView.onControlRootPressed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                VideoApi.likeVideo(getApplicationContext(), currentVideoId);
                return true;
            }
        });
        currentHolder.playerView.setControlRootTouchListener((v, event) -> gestures.onTouchEvent(event));
        // Ads appear on positions that are positive multiples of adInterval: with 5, that is
        // positions 5, 10 and 15, while position 0 is left out.
        if (position > 0 && position % VideoConfig.adInterval == 0) {
            AdShortHelper.showShortNativeAd(this, findViewById(R.id.video_list_ad_content), new AdShortHelper.ShortAdListener() {
                @Override
                public void onShow() {
                    // After the player's own start, which it has just posted.
                    handler.post(currentHolder.playerView::pause);
                    adButton.startCountDown();
                }

                @Override
                public void onClick() {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        AdShortHelper.showShortInterstitial(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks, page selections and ad pauses so none of them runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        adButton.stopCountDown();
        super.onDestroy();
    }
}
