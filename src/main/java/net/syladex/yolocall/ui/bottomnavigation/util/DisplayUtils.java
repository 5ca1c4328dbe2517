/*
 * Static helpers that read display data through a Context: the default display's width in pixels,
 * a color resolved from a theme attribute, and a dp value converted to whole pixels. The class
 * keeps no state, and its private constructor blocks instantiation.
 */
package net.syladex.yolocall.ui.bottomnavigation.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {
    public static final int DEFAULT_VALUE = 0;

    private DisplayUtils() {}

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * 获取theme的颜色值
     */
    public static int getThemeColor(Context context, int attr) {
        final TypedArray ta = context.obtainStyledAttributes(new TypedValue().data, new int[]{
                attr});
        // If the attribute does not resolve to a color, DEFAULT_VALUE (0) is returned. The array
        // is recycled only after the color is read.
        int color = ta.getColor(0, DEFAULT_VALUE);
        ta.recycle();
        return color;
    }

    /**
     * 将dp单位的值转化为px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Multiplies by the display density and rounds to the nearest pixel, e.g. 16 dp at density
        // 2.0 gives 32, and 3 dp at density 0.75 gives 2.25, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics()));
    }
}
