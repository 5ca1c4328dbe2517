/*
 * Draws a shadow behind its content by attaching a ShadowDrawable to itself, and keeps its first
 * child smaller than itself by the shadow radius. Sizes and color come from the ShadowView
 * styleable in the constructor. The drawable is built lazily on the first layout pass, and each
 * layout after that resizes the first child to fit. setShadowColor rebuilds the drawable with the
 * stored radii. Errors while building the drawable or laying out are printed and swallowed, which
 * leaves the view without a shadow.
 */
package net.syladex.yolocall.base.widget.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.widget.shadowlib.drawable.ShadowDrawable;
import net.syladex.indiacall.R;

/**
 * @Describe 自带阴影效果的ViewGroup
 */

public class ShadowView extends RelativeLayout {
    private int mShadowEdgeColor;
    private int mShadowEdgeRadius;
    private int mShadowOffsetY;
    private int mShadowOffsetX;
    private int mShadowViewRadius;
    /**
     * Null until it is created, either on the first layout or on a color change; initView treats
     * null as "not yet built".
     */
    private ShadowDrawable shadowDrawable;
    private boolean mForceInvalidateShadow = true;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * Reads pixel sizes and the color from XML; an absent attribute falls back to 5px for either
     * radius, 0 for the offsets, and the shadow_color resource for the color.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowView);
        mShadowEdgeRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_shadow_edge_radius, 5);
        mShadowViewRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowView_shadow_view_radius, 5);
        mShadowEdgeColor = typedArray.getColor(R.styleable.ShadowView_shadow_color, getContext().getResources().getColor(R.color.shadow_color));
        mShadowOffsetY = typedArray.getDimensionPixelOffset(R.styleable.ShadowView_shadow_offset_y, 0);
        mShadowOffsetX = typedArray.getResourceId(R.styleable.ShadowView_shadow_offset_x, 0);
        // Recycling releases the TypedArray, so no attribute may be read from it after this.
        typedArray.recycle();
    }

    /**
     * 初始化控件
     */
    private void initView(int width, int height) {
        try {
            // The drawable is built only once, so repeated layout passes do not allocate and
            // attach a new one each time.
            if (null == shadowDrawable) {
                shadowDrawable = new ShadowDrawable();
                shadowDrawable.setColor(mShadowEdgeColor)
                        .setShapeRadius(mShadowViewRadius)
                        .setShadowRadius(mShadowEdgeRadius)
                        .attachTo(this).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getChildCount() > 0) {
            View view = getChildAt(0);
            // Only the first child is sized, and only when its size differs, which avoids
            // requesting another layout on every pass. For example, a 200x100 ShadowView with
            // radius 5 gives the child 195x95; once the child has that size, later passes leave it
            // alone.
            if (view.getWidth() != width - mShadowEdgeRadius ||
                    view.getHeight() != height - mShadowEdgeRadius) {
                // The new RelativeLayout params replace the child's existing ones, so any rules or
                // margins it had are dropped.
                view.setLayoutParams(new LayoutParams(width - mShadowEdgeRadius, height - mShadowEdgeRadius));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
            // Runs after the children are placed, using this view's own width and height (r - l, b
            // - t).
            initView(r - l, b - t);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setShadowColor(int shadowEdgeColor) {
        // Setting the same color does nothing, so no drawable is rebuilt.
        if (mShadowEdgeColor == shadowEdgeColor) {
            return;
        }
        mShadowEdgeColor = shadowEdgeColor;
        try {
            // Replaces the drawable unconditionally with the current radii; because shadowDrawable
            // is no longer null, initView will not build another one.
            shadowDrawable = new ShadowDrawable();
            shadowDrawable.setColor(mShadowEdgeColor)
                    .setShapeRadius(mShadowViewRadius)
                    .setShadowRadius(mShadowEdgeRadius)
                    .attachTo(this).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the color through the view's own Resources, then follows setShadowColor.
     */
    public void setShadowColorRes(@ColorRes int colorResId){
        setShadowColor(getResources().getColor(colorResId));
    }
}
