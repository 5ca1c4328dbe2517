package net.syladex.yolocall.shortvideo.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Reports page events to a PageChangeListener. onChildViewAttachedToWindow reports the initial
 * page once, onChildViewDetachedFromWindow reports the scroll direction, and onScrollStateChanged
 * reports the page that settles when scrolling goes idle.
 */
public class PagerLayoutManager extends LinearLayoutManager
        implements RecyclerView.OnChildAttachStateChangeListener {

    private PagerSnapHelper snapHelper;

    private int scrollDy;

    private int targetPosition;

    private boolean pageSelected = false;

    private PageChangeListener pageListener;

    private boolean scrollEnabled = true;

    public PagerLayoutManager(Context context) {
        super(context);
        snapHelper = new PagerSnapHelper();
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout, int targetPosition) {
        super(context, orientation, reverseLayout);
        // The first time the view at targetPosition is attached, onPageSelected fires
        // once with bottom false.
        this.targetPosition = targetPosition;
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public boolean canScrollVertically() {
        // Returns scrollEnabled, so setScrollEnabled(false) makes this return false.
        if (scrollEnabled) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keeps the last dy so a detached view can tell the direction: dy >= 0 is reported as down.
        scrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Registers this object as a child attach listener on the view, then attaches snapHelper,
        // before delegating to super.
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        int position = getPosition(view);
        // pageSelected makes this fire once. It is only set when a listener exists, so a listener
        // set later can still receive the first selection.
        if (!pageSelected && targetPosition == position) {
            if (pageListener != null) {
                pageListener.onPageSelected(position, false);
                pageSelected = true;
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // A zero dy is reported as downward.
        if (scrollDy >= 0) {
            if (pageListener != null) {
                pageListener.onPageScrolled(true, getPosition(view));
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageScrolled(false, getPosition(view));
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the idle state reports a page, namely the view returned by snapHelper.findSnapView.
        // bottom is true when position equals getItemCount() - 1.
        if (RecyclerView.SCROLL_STATE_IDLE == state) {
            try {
                View view = snapHelper.findSnapView(this);
                int position = getPosition(view);
                if (pageListener != null) {
                    pageListener.onPageSelected(position, position == getItemCount() - 1);
                }
            } catch (Throwable e) {
                // Any throwable is printed and swallowed, so super.onScrollStateChanged always runs.
                e.printStackTrace();
            }
        }
        super.onScrollStateChanged(state);

    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }
}
