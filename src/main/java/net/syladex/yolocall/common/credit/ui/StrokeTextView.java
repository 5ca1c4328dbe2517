/*
 * Draws outlined text by painting a second, parentless TextView whose paint is stroke-only in the
 * outline color and width, then drawing this view's normal filled text on top of it. The outline
 * color and width are read once in init. onMeasure copies the current text into the outline view,
 * and onLayout and setLayoutParams pass on size and position so both runs of glyphs line up.
 */
package net.syladex.yolocall.common.credit.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import net.syladex.indiacall.R;

public class StrokeTextView extends AppCompatTextView {

    /**
     * Never attached to a parent, so it is measured, laid out and drawn only through the overrides
     * below.
     */
    private TextView mStrokeText = null;
    private int mSideColor;
    private float mSideWidth;

    public StrokeTextView(@NonNull Context context) {
        super(context);
        mStrokeText = new TextView(context);
        init(context, null, -1);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mStrokeText = new TextView(context, attrs);
        init(context, attrs, -1);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0);
        mSideColor = typedArray.getColor(R.styleable.StrokeTextView_side_color, ContextCompat.getColor(context, R.color.colorPrimary)); //解析边框颜色
        // The default width is 10dp rounded to whole pixels; for example, density 2.0 gives
        // 10*2+0.5 = 20.5, which the cast cuts to 20px.
        mSideWidth = typedArray.getDimension(R.styleable.StrokeTextView_side_width, (int) (10 * context.getResources().getDisplayMetrics().density + 0.5F)); //解析边框宽度
        typedArray.recycle();
        // Built from the same attrs and style, so attributes such as text size come from the same
        // XML as this view.
        mStrokeText = new TextView(context, attrs, defStyleAttr);
        TextPaint strokePaint = mStrokeText.getPaint();
        strokePaint.setStrokeWidth(mSideWidth); //设置描边宽度
        strokePaint.setStyle(Paint.Style.STROKE); //对文字只描边
        mStrokeText.setTextColor(mSideColor); //设置描边颜色
        // Gravity is copied only here, so a later setGravity on this view does not reach the
        // outline.
        mStrokeText.setGravity(getGravity()); //设置对齐方式
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn first so the fill drawn by super covers the inner half of the stroke
        // and only the outer part shows as an outline.
        mStrokeText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mStrokeText.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is synced here rather than in setText, so the outline picks up a change only on
        // the next measure pass; postInvalidate then asks for a redraw with the new outline.
        CharSequence actContent = mStrokeText.getText();
        if (actContent == null || !actContent.equals(getText())) {
            mStrokeText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so the outline wraps its text at the same width as this
        // view.
        mStrokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mStrokeText.setLayoutParams(params);
    }

    /**
     * Takes a color resource id, not a color value; only the outline changes, and mSideColor keeps
     * the value from init.
     */
    public void setSlideColor(@ColorRes int color) {
        mStrokeText.setTextColor(getResources().getColor(color));
        // The outline view has no parent, so its own invalidation never reaches this view.
        invalidate();
    }

}
