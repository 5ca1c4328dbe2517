/*
 * Shows a three-page swipeable guide in a dialog, with a row of dots marking the current page, a
 * next button that moves forward or closes, and a skip button that closes. initView looks up the
 * views and then wires pages, dots and click handlers, so all of them exist before any page change
 * arrives. The dialog is itself the pager's page-change listener and keeps the current and
 * previous page in fields to move the dot highlight. Showing it writes a cache flag and widens the
 * window to full width.
 */
package net.syladex.yolocall.secondnumber;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.secondnumber.adapter.ViewPagerAdapter;

public class SecondNumberGuideDialog extends BaseDialog implements ViewPager.OnPageChangeListener {

    /**
     * Set on every page selection and cleared the next time scrolling goes idle.
     */
    private boolean scrollPending = false;
    private TextView nextView;
    private TextView skipView;
    private ViewPager viewPager;

    private LinearLayout dotsLayout;

    /**
     * currentPosition is the selected page and lastPosition the page whose dot is enabled. Both
     * start at 0, matching the dot enabled in setupListeners.
     */
    private int currentPosition = 0;
    private int lastPosition = 0;

    public SecondNumberGuideDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ef;
    }

    private void setupListeners() {
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages are numbered 0 to 2: before the last page, next moves one page forward,
                // and on the last page it dismisses.
                if (viewPager.getCurrentItem() < 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else if (viewPager.getCurrentItem() == 2) {
                    dismiss();
                }
            }
        });

        // The dots must be added before the first one is enabled, because getChildAt(0) returns
        // null on an empty layout.
        setupPages();
        addDots();
        dotsLayout.getChildAt(0).setEnabled(true);
    }

    private void addDots() {
        // One dot per page; the count 3 must match the pages built in setupPages and the index
        // bounds in the click handler and in onPageSelected.
        for (int i = 0; i < 3; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.ax);
            view.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    SizeUtils.dp2px(10.0F),
                    SizeUtils.dp2px(10.0F)
            );

            // Each dot after the first gets a 50-pixel gap, in raw pixels rather than dp, while
            // the dots are 10dp. setMarginStart is also set on API 17 and up, so the gap stays on
            // the leading side in right-to-left layouts.
            if (i != 0) {
                params.leftMargin = 50;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(50);
                }
            }

            dotsLayout.addView(view, params);
        }
    }

    private void setupPages() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        List<View> views = new ArrayList<>();
        views.add(layoutInflater.inflate(R.layout.eg, null));
        views.add(layoutInflater.inflate(R.layout.eh, null));
        views.add(layoutInflater.inflate(R.layout.ei, null));

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getContext(), views);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages attached, so no page is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public View getAnimationView() {
        return findViewById(R.id.ot);
    }

    @Override
    public void initView() {
        nextView = findViewById(R.id.xz);
        skipView = findViewById(R.id.xy);
        viewPager = findViewById(R.id.a7t);
        dotsLayout = findViewById(R.id.pw);

        setupListeners();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The entrance animation starts once the window is shown, on the view returned by
                // getAnimationView.
                getAnimationView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.an));
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE. After a selection, once scrolling settles, the
        // page is set again without smooth scrolling so the pager rests on currentPosition.
        // scrollPending makes this happen only once per selection.
        if (state == 0) {
            if (scrollPending) {
                scrollPending = false;
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        scrollPending = true;
        currentPosition = position;

        //小圆点切换
        dotsLayout.getChildAt(lastPosition).setEnabled(false);
        dotsLayout.getChildAt(currentPosition).setEnabled(true);
        // Example: moving from page 0 to page 1 disables dot 0, enables dot 1 and sets
        // lastPosition to 1, so the next change knows which dot to clear.
        lastPosition = currentPosition;

        //按钮显示隐藏
        if (position == 2) {
            // On the last page the next button is hidden, which leaves skip as the way to close.
            nextView.setVisibility(View.GONE);
        } else {
            nextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Records in the cache that the guide has been shown, on every call to show.
        CacheHelper.put("sp_key_sec_num_sec_num_show_guide_dialog", true);
        // The window is centered, full width and wrap-content height. Clearing the decor view
        // padding lets MATCH_PARENT reach the screen edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
