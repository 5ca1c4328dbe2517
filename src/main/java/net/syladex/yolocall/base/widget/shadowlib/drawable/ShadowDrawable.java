package net.syladex.yolocall.base.widget.shadowlib.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A white rounded shape with a soft shadow of the given colour around it, set as the background
 * of the attached view. Built fluently: setColor, setShapeRadius, setShadowRadius, attachTo,
 * apply.
 */
public class ShadowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    private int color = Color.GRAY;
    private int shapeRadius;
    private int shadowRadius;
    private View view;

    public ShadowDrawable setColor(int color) {
        this.color = color;
        return this;
    }

    public ShadowDrawable setShapeRadius(int shapeRadius) {
        this.shapeRadius = shapeRadius;
        return this;
    }

    public ShadowDrawable setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowDrawable attachTo(View view) {
        this.view = view;
        return this;
    }

    /**
     * The shadow is drawn in software, so the view gets a software layer.
     */
    public ShadowDrawable apply() {
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadowRadius, 0, 0, color);
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.setBackground(this);
        }
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        shape.set(getBounds());
        shape.inset(shadowRadius, shadowRadius);
        canvas.drawRoundRect(shape, shapeRadius, shapeRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
