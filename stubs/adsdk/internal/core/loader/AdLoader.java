// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yoadx.yoadx.ad.manager.BaseAdManager;
import com.yoadx.yoadx.listener.IAdShowListener;

/**
 * Loads ads for the manager that is its callback, at once, and tells the callback on the main
 * thread how many loaded. A load started while one is still marked loading is ignored.
 */
public class AdLoader {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading;

    public interface Callback {
        void onLoadComplete(Context context, int successCode, IAdShowListener showListener, AdLoader loader);
    }

    public AdLoader(Context context) {
        this.context = context;
    }

    public void load(int requestCount, int timeoutMs, final Callback callback, final IAdShowListener showListener) {
        if (loading) {
            return;
        }
        loading = true;
        final int loaded = callback instanceof BaseAdManager ? ((BaseAdManager) callback).load(context, requestCount) : 0;
        handler.post(() -> callback.onLoadComplete(context, loaded, showListener, this));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        loading = false;
    }
}
