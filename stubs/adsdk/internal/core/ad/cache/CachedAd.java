// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yoadx.yoadx.ad.manager.BaseAdManager;
import com.yoadx.yoadx.listener.IAdShowListener;
import com.yoadx.yoadx.listener.IAdVideoShowListener;

import ad.sdk.core.model.base.AdSlot;
import ads.sdk.core.model.base.AdInfo;
import adsdk.yoadx.core.load.bean.AdLoadInfo;
import sdk.ads.core.platform.base.BaseAd;

/**
 * A loaded ad waiting in its manager's cache. It can be shown once. A full-screen ad shows and
 * closes at once; a rewarded video shows, plays for VIDEO_MS, then reports its reward and closes; a
 * native ad shows and stays. Once shown, its manager loads the next one.
 */
public class CachedAd implements BaseAd, AdSlot, AdLoadInfo, AdInfo {
    public static final int FULL = 0;
    public static final int VIDEO = 1;
    public static final int NATIVE = 2;
    public static final long VIDEO_MS = 2000;

    private final BaseAdManager owner;
    private final String tag;
    private final String from;
    private final int kind;
    private boolean shown;

    public CachedAd(BaseAdManager owner, String tag, String from, int kind) {
        this.owner = owner;
        this.tag = tag;
        this.from = from;
        this.kind = kind;
    }

    public boolean isValid(Context context) {
        return !shown;
    }

    public void show(final Context context, final IAdShowListener listener) {
        shown = true;
        listener.onAdShow(tag, from);
        if (kind == NATIVE) {
            owner.preloadAd(context);
        } else if (kind == FULL) {
            close(context, listener);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (listener instanceof IAdVideoShowListener) {
                    ((IAdVideoShowListener) listener).onVideoComplete(tag, from);
                }
                close(context, listener);
            }, VIDEO_MS);
        }
    }

    private void close(Context context, IAdShowListener listener) {
        listener.onAdClose(tag);
        owner.preloadAd(context);
    }
}
