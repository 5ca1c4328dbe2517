/*
 * Tests the LocaleUtils locale for right-to-left layout and, only then, rotates a view 180 degrees
 * so it points the other way.
 */
package net.syladex.yolocall.base.util;

import android.view.View;

import androidx.core.text.TextUtilsCompat;

import net.syladex.yolocall.language.LocaleUtils;

public class RtlUtils {
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(LocaleUtils.getLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void flipIfRtl(View view) {
        if (isRtl()) {
            view.setRotation(180f);
        }
    }
}
