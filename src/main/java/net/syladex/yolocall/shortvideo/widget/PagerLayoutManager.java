package net.syladex.yolocall.shortvideo.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.x;

/**
 * Reports page events to a PageChangeListener. b(View) reports the initial page once, a(View)
 * reports the scroll direction, and g(int) reports the page that settles when scrolling goes idle.
 */
public class PagerLayoutManager extends LinearLayoutManager
        implements RecyclerView.OnChildAttachStateChangeListener {

    private x snapHelper;

    private int scrollDy;

    private int targetPosition;

    private boolean pageSelected = false;

    private PageChangeListener pageListener;

    private boolean scrollEnabled = true;

    public PagerLayoutManager(Context context) {
        super(context);
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout, int targetPosition) {
        super(context, orientation, reverseLayout);
        // The first time the view at targetPosition is passed to b(View), onPageSelected fires
        // once with bottom false.
        this.targetPosition = targetPosition;
        snapHelper = new x();
    }

    @Override
    public boolean b() {
        // Returns scrollEnabled, so setScrollEnabled(false) makes this return false.
        if (scrollEnabled) {
            return true;
        }
        return false;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public int b(int dy, RecyclerView.v recycler, RecyclerView.a0 state) {
        // Keeps the last dy so a(View) can tell the direction: dy >= 0 is reported as down.
        scrollDy = dy;
        return super.b(dy, recycler, state);
    }

    @Override
    public void b(RecyclerView view) {
        // Registers this object as a child attach listener on the view, then attaches snapHelper,
        // before delegating to super.
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.a(view);
        super.b(view);
    }

    @Override
    public void b(@NonNull View view) {
        int position = r(view);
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
    public void a(@NonNull View view) {
        // A zero dy is reported as downward.
        if (scrollDy >= 0) {
            if (pageListener != null) {
                pageListener.onPageScrolled(true, r(view));
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageScrolled(false, r(view));
            }
        }
    }

    @Override
    public void g(int state) {
        // Only the idle state reports a page, namely the view returned by snapHelper.c(this).
        // bottom is true when position equals j() - 1.
        if (RecyclerView.SCROLL_STATE_IDLE == state) {
            try {
                View view = snapHelper.c(this);
                int position = r(view);
                if (pageListener != null) {
                    pageListener.onPageSelected(position, position == j() - 1);
                }
            } catch (Throwable e) {
                // Any throwable is printed and swallowed, so super.g(state) always runs.
                e.printStackTrace();
            }
        }
        super.g(state);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }
}
