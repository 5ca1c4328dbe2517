/*
 * Hosts the player UI controller and follows the host lifecycle. Playback resumes on ON_RESUME and
 * pauses on ON_PAUSE, and ON_DESTROY releases the controller and unregisters the network receiver.
 * initialize wraps the controller setup in a DeferredCall and runs it at once only when the
 * network is connected. Otherwise, if network events are handled, onNetworkAvailable runs it
 * later. The onReady listener clears the pending call, after which a reconnect resumes playback
 * instead. The other public methods forward to the controller.
 */
package net.syladex.yolocall.shortvideo.player;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import net.syladex.yolocall.shortvideo.player.base.PlayerCallback;
import net.syladex.yolocall.shortvideo.player.base.VideoPlayer;
import net.syladex.yolocall.shortvideo.player.listener.AbstractPlayerListener;
import net.syladex.yolocall.shortvideo.player.listener.PlayerInitListener;
import net.syladex.yolocall.shortvideo.player.ui.YouTubePlayerUIController;
import net.syladex.yolocall.shortvideo.player.utils.DeferredCall;
import net.syladex.yolocall.shortvideo.player.utils.NetworkReceiver;
import net.syladex.yolocall.base.util.NetworkUtils;

public class VideoPlayerView extends FrameLayout implements NetworkReceiver.NetworkListener, LifecycleObserver {
    /**
     * Pending controller setup. While it is non-null, each network return runs it again.
     */
    @Nullable
    private DeferredCall asyncInitialization;
    /**
     * Created at field initialization, so the controller exists before the constructor body calls
     * addYouTubePlayerListeners.
     */
    private YouTubePlayerUIController mPlayerUIController = new YouTubePlayerUIController(this);
    @NonNull
    private final NetworkReceiver networkReceiver = new NetworkReceiver(this);

    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addYouTubePlayerListeners();
    }

    private void addYouTubePlayerListeners() {
        // If the controller has no player yet at construction, no onReady listener is attached and
        // asyncInitialization is never cleared.
        if (mPlayerUIController.getYouTubePlayer() == null) {
            return;
        }
        mPlayerUIController.getYouTubePlayer().addListener(new AbstractPlayerListener() {
            @Override
            public void onReady() {
                asyncInitialization = null;
            }
        });
    }

    public void stop() {
        if (mPlayerUIController == null) {
            return;
        }
        mPlayerUIController.stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (mPlayerUIController != null) {
            mPlayerUIController.release();
        }
        // unregisterReceiver throws when the receiver was never registered, which happens when
        // initialize ran with handleNetworkEvents false. The catch lets release work either way.
        try {
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception ignored) { }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mPlayerUIController == null) {
            return;
        }
        mPlayerUIController.play();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        if (mPlayerUIController == null) {
            return;
        }
        mPlayerUIController.pause();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content height is replaced by an exact 16:9 height from the width; for example,
        // 1080 px wide gives 1080 * 9 / 16 = 607 px after integer division. This branch needs
        // non-null layout params.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * 9 / 16;
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void initialize(@NonNull PlayerInitListener initializer, boolean handleNetworkEvents) {
        initialize(initializer, handleNetworkEvents, null);
    }

    public void initialize(@NonNull PlayerInitListener initializer, boolean handleNetworkEvents, @Nullable PlayerCallback playerCallback) {
        // CONNECTIVITY_ACTION broadcasts reach onNetworkAvailable through the receiver.
        if (handleNetworkEvents) {
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        asyncInitialization = new DeferredCall() {
            @Override
            public void call() {
                mPlayerUIController.initialize(new PlayerInitListener() {
                    @Override
                    public void onInitSuccess(@NonNull VideoPlayer videoPlayer) {
                        initializer.onInitSuccess(videoPlayer);
                    }
                }, playerCallback);
            }
        };

        // When offline, the setup is only stored; it runs later only if the receiver was
        // registered above.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            asyncInitialization.call();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Pending setup takes priority over resuming, so the player is initialized before any
        // resume is attempted.
        if (asyncInitialization != null) {
            asyncInitialization.call();
        } else if (mPlayerUIController == null) {
            return;
        } else  {
            mPlayerUIController.playbackResumer();
        }
    }

    @Override
    public void onNetworkUnavailable() {

    }

    public void resetUI () {
        mPlayerUIController.resetUI();
    }

    public void setControlRootTouchListener(OnTouchListener listener) {
        mPlayerUIController.setControlsRootTouchListener(listener);
    }

    public void onControlRootPressed() {
        mPlayerUIController.onPlayButtonPressed();
    }

    public void showVideoPreView(Context context, String url) {
        if (mPlayerUIController == null) {
            return;
        }
        mPlayerUIController.showVideoPreViewWithUrl(context, url);
    }

    public void hideVideoPreView() {
        if (mPlayerUIController != null) {
            mPlayerUIController.hideVideoPreView();
        }
    }

    public float getCurrentPlaySecond() {
        return mPlayerUIController.getCurrentPlaySecond();
    }

    /**
     * Reports false while the controller has no player.
     */
    public boolean isPlaying() {
        return mPlayerUIController.getYouTubePlayer() != null && mPlayerUIController.getYouTubePlayer().isPlaying();
    }

}
