// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), not served by a registry: a
// FrameLayout hosting its content. A pull down (when the target view is at its top) or startRefresh
// shows the header and calls onRefresh; a pull up (when load-more is on and the target is at its
// end) shows the bottom view and calls onLoadMore. finishRefreshing/finishLoadmore hide them.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private View headerView;
    private View bottomView;
    private View targetView;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View addEdgeView(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                gravity | Gravity.CENTER_HORIZONTAL));
        return view;
    }

    public void setHeaderView(View header) {
        headerView = addEdgeView(headerView, header, Gravity.TOP);
    }

    public void setBottomView(View bottom) {
        bottomView = addEdgeView(bottomView, bottom, Gravity.BOTTOM);
    }

    /**
     * This stub ignores the flag; in the library, a float refresh draws the header over the
     * content instead of pushing the content down.
     */
    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /**
     * This stub ignores the flag; the library's over-scroll bounce at the list's ends is not
     * modelled.
     */
    public void setEnableOverScroll(boolean enableOverScroll) {
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        show(headerView, true);
        post(() -> {
            if (listener != null) {
                listener.onRefresh(this);
            }
        });
    }

    public void startLoadMore() {
        if (loading || !enableLoadmore) {
            return;
        }
        loading = true;
        show(bottomView, true);
        post(() -> {
            if (listener != null) {
                listener.onLoadMore(this);
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        show(headerView, false);
    }

    public void finishLoadmore() {
        loading = false;
        show(bottomView, false);
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
            if (shown) {
                view.bringToFront();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float pull = event.getY() - downY;
            // A refresh starts during the move as soon as the pull passes 64 dp (64 px at density
            // 1), with no drag animation; in the library the header follows the finger.
            float threshold = 64 * getResources().getDisplayMetrics().density;
            if (pull > threshold && !canScroll(-1)) {
                startRefresh();
                return true;
            }
            if (-pull > threshold && enableLoadmore && !canScroll(1)) {
                startLoadMore();
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean canScroll(int direction) {
        return targetView != null && targetView.canScrollVertically(direction);
    }
}
