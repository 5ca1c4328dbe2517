/*
 * Wraps every screen layout in a shared frame. Each setContentView overload installs
 * getFrameLayoutId, puts the caller's layout or view into toolbar_common_content, and then runs
 * initToolbar to bind the toolbar and its right-hand slot. The toolbar setters use fields that
 * only initToolbar fills, so they must be called after setContentView, or they throw a
 * NullPointerException. A subclass can supply another frame by overriding getFrameLayoutId.
 */
package net.syladex.yolocall.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import net.syladex.indiacall.R;

/**
 * A CommonActivity whose content sits under a toolbar. setContentView places the given layout
 * below the toolbar; the toolbar's back arrow finishes the screen unless setNavIcon replaces it.
 */
public class ToolbarCommonActivity extends CommonActivity {

    private Toolbar toolbar;
    private FrameLayout toolbarRight;

    /**
     * The frame holding the toolbar and the content; it must have the toolbar_common ids.
     */
    @LayoutRes
    protected int getFrameLayoutId() {
        return R.layout.toolbar_common;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(getFrameLayoutId());
        ViewGroup content = findViewById(R.id.toolbar_common_content);
        // Because attachToRoot is true, the inflated layout takes its layout params from the
        // content frame and is added in the same step.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(getFrameLayoutId());
        ViewGroup content = findViewById(R.id.toolbar_common_content);
        // A ready-made view is given fresh match-parent params that fill the content frame,
        // replacing any params it already had.
        content.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initToolbar();
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar_common_toolbar);
        toolbarRight = findViewById(R.id.toolbar_common_right);
        // The activity's title is copied only once, at setup; setToolbarTitle changes it
        // afterwards.
        toolbar.setTitle(getTitle());
        // The default arrow calls onBackPressed, so any back handling the activity adds also
        // applies to the arrow.
        setNavIcon(R.drawable.abc_ic_ab_back_material, v -> onBackPressed());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setToolbarTitleRes(@StringRes int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    public void setNavIcon(@DrawableRes int iconRes, View.OnClickListener listener) {
        toolbar.setNavigationIcon(iconRes);
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Replaces whatever the right end of the toolbar showed.
     */
    public void setToolbarRightView(View view) {
        toolbarRight.removeAllViews();
        toolbarRight.addView(view);
    }

    public void setToolbarRightClickListener(View.OnClickListener listener) {
        toolbarRight.setOnClickListener(listener);
    }

    /**
     * Sets the layout height and the minimum height to the same pixel size; for example, a 48dp
     * dimension at density 2 gives 96 pixels.
     */
    public void setToolbarHeight(@DimenRes int heightRes) {
        int height = getResources().getDimensionPixelSize(heightRes);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = height;
        toolbar.setLayoutParams(params);
        toolbar.setMinimumHeight(height);
    }
}
