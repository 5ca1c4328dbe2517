package net.syladex.yolocall.common.ui.widget;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Moves a point along the straight line from the start to the end point.
 */
public class PointEvaluator implements TypeEvaluator<Point> {

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        return new Point((int) (startValue.x + fraction * (endValue.x - startValue.x)),
                (int) (startValue.y + fraction * (endValue.y - startValue.y)));
    }
}
