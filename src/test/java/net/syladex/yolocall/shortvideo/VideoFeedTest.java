/*
 * Checks the short-video feed opened from Home's credit tab: paging and starting over, pausing,
 * the watch reward and its ring, the tips overlay, double-tap likes and the patch ad. Before each
 * test the static played-seconds counter is zeroed. The feed is then opened and awaited until its
 * first 20 items are bound and the first video plays. Helpers scroll the RecyclerView, send touch
 * events to the window's decor view and move time on by idling Robolectric's paused main looper.
 * Likes are read back from the backend through the app's API client.
 */
package net.syladex.yolocall.shortvideo;

import static net.syladex.yolocall.AppDriver.next;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.waitFor;
import static net.syladex.yolocall.game.GameTestSupport.creditTab;
import static net.syladex.yolocall.game.GameTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.Duration;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.CircleProgressBar;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.ui.UiConstants;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.game.GameTestSupport;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.shortvideo.api.VideoListRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short-video feed from Home's credit tab; the backend lists 30 videos, 20 a page. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest extends BackendTest {

    /**
     * Set in openFeed and shared by every helper; the feed screen of the test that is running.
     */
    private VideoListActivity feed;
    private RecyclerView list;

    @Before
    public void openFeed() throws Exception {
        // The counter is static, so without this reset seconds watched in an earlier test would
        // count toward this test's reward.
        UiConstants.playedSeconds = 0;
        creditTab("video-user").findViewById(R.id.a6f).performClick();
        feed = next(VideoListActivity.class);
        list = feed.findViewById(R.id.video_list);
        // The first page is 20 of the backend's 30 videos, and it must be playing before any test
        // taps or swipes.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && holder(0).playerView.isPlaying());
    }

    @After
    public void close() {
        GameTestSupport.closeScreens();
    }

    /** The bottom page loads the next; after the last page the feed starts over. */
    @Test
    public void feedPagesThroughTheList() {
        assertTrue(texts(feed).startsWith("Short video 1 | "));
        swipeTo(19);
        // Reaching position 19, the last item of the first page, loads the other 10 videos: 20 +
        // 10 = 30.
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        assertTrue(texts(feed).startsWith("Short video 20 | "));
        assertTrue(holder(19).playerView.isPlaying());

        swipeTo(29);
        // Reaching position 29, the last listed video, appends the first page again: 30 + 20 = 50.
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        swipeTo(30);
        // Position 30 is the first appended item, so the feed shows video 1 again.
        assertTrue(texts(feed).startsWith("Short video 1 | "));
    }

    /** A tap pauses and resumes; thirty seconds of playing earn the watch reward, shown on the ring. */
    @Test
    public void watchingEarnsTheReward() {
        dismissTips();
        CircleProgressBar ring = feed.findViewById(R.id.video_list_progress);
        tap(0, 1);
        assertFalse(holder(0).playerView.isPlaying());
        float paused = UiConstants.playedSeconds;
        // While the video is paused, ten seconds of looper time must not add to the played
        // seconds.
        idle(10);
        assertEquals(paused, UiConstants.playedSeconds, 0);
        tap(0, 1);
        assertTrue(holder(0).playerView.isPlaying());

        long balance = RewardManager.getInstance().getCoinBalance();
        idle(15);
        // Fifteen seconds of a thirty-second goal are 15 / 30 = 50 percent of the ring.
        assertTrue(ring.getProgress() >= 50);
        idle(15);
        waitFor(() -> RewardManager.getInstance().getCoinBalance() == balance + 5);
        // After the 5-coin reward the counter starts over, so it is below 10 again.
        assertTrue(UiConstants.playedSeconds < 10);
    }

    /** The tips go after two taps, a double tap likes the video (twice counts once), and every fifth video has a patch ad. */
    @Test
    public void likeTipsAndPatchAd() {
        assertTrue(texts(feed).endsWith("Swipe up for the next video"));
        dismissTips();
        // After the tips are dismissed, this cache flag records that they have been seen.
        assertTrue(CacheHelper.getBoolean("sp_key_short_video_videos_did_see_operation_tips", false));
        assertEquals(0, firstVideoLikes());
        tap(0, 2);
        assertEquals(1, firstVideoLikes());
        tap(0, 2);
        // A second double tap leaves the count at 1, so likes are not stacked.
        assertEquals(1, firstVideoLikes());

        swipeTo(5);
        View ad = feed.findViewById(R.id.video_list_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Position 5 holds video 6; its patch ad counts down from 1 or 2 seconds while the video
        // waits.
        assertTrue(texts(feed).matches("Short video 6 \\| Ad \\| [12]s"));
        assertFalse(feed.findViewById(R.id.bo).isShown());
        assertFalse(holder(5).playerView.isPlaying());
        // Two seconds of looper time end the countdown and show the bo view; clicking it hides the
        // ad and starts the video.
        idle(2);
        assertTrue(feed.findViewById(R.id.bo).isShown());
        feed.findViewById(R.id.bo).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        assertTrue(holder(5).playerView.isPlaying());
    }

    private VideoDetailAdapter.DetailViewHolder holder(int position) {
        // Returns null while the position is not laid out, which is what swipeTo waits on.
        return (VideoDetailAdapter.DetailViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void swipeTo(int position) {
        list.smoothScrollToPosition(position);
        // Waits until scrolling has stopped and the target page is laid out, then settles so that
        // paging and playback can react.
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && holder(position) != null);
        settle(300);
    }

    /** Taps the screen over a page's video once or twice in quick succession, as a finger does. */
    private void tap(int position, int times) {
        View video = holder(position).playerView;
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // Aims at the centre of the video in window coordinates, because the events go to the
        // decor view.
        float x = at[0] + video.getWidth() / 2f;
        float y = at[1] + video.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Each tap is a down and an up 50 ms apart, with taps 100 ms apart; for example times = 2
        // gives downs at t and t + 100, close enough for a double tap.
        for (int i = 0; i < times; i++, time += 100) {
            feed.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            feed.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Settles so that the feed can decide between a single tap and a double tap before
        // anything is checked.
        settle(300);
    }

    private void dismissTips() {
        // The first tap changes the hint to the double-tap tip and the second removes the tips.
        tap(0, 1);
        assertTrue(texts(feed).endsWith("Double-tap to like"));
        tap(0, 1);
        assertFalse(texts(feed).contains("Double-tap to like"));
        // The screen's next frames end the tips' fade-out, after which touches reach the video.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        feed.getWindow().getDecorView().draw(canvas);
        idle(1);
        feed.getWindow().getDecorView().draw(canvas);
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock by that many seconds and runs every task that
        // falls due; playback timers and the ad countdown move on only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first video's likes as the server lists them (read through the app's own client). */
    private static int firstVideoLikes() {
        // -1 marks "no answer yet", because a real count is zero or more.
        int[] likes = {-1};
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "video/list"),
                new VideoListRequest(), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<JsonObject> response) {
                        // The first video's likes are read from the first entry of the "playlist"
                        // array in the response data.
                        likes[0] = response.getData().getAsJsonArray("playlist").get(0).getAsJsonObject().get("likes").getAsInt();
                    }
                });
        waitFor(() -> likes[0] >= 0);
        return likes[0];
    }
}
