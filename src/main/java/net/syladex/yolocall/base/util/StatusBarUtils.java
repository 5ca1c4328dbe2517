/*
 * Changes the status bar in two ways: through window flags (bar background, translucency) and
 * through the decor view's system UI visibility bits (light icons, layout under the bar). The
 * setSystemUiFlags method turns one mask on or off without touching the other bits. The class also
 * reads the bar's height from the platform's resources, converts dp, and pulls a phone number from
 * the clipboard.
 */
package net.syladex.yolocall.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.syladex.yolocall.ui.bottomnavigation.util.DisplayUtils;

/**
 * Status bar helpers. setLightMode, setStatusBar, setStatusBarLight, setStatusBarLightMode,
 * setStatusBarMode and setStatusBarStyle are other names of setLightStatusBar.
 */
public class StatusBarUtils {

    /**
     * Light mode gives dark status bar icons, for light screen backgrounds (Android 6 and later).
     */
    public static void setLightStatusBar(Window window, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android 6, so on older versions the
        // icons stay unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public static void setLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBar(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarLight(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarStyle(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarColor(Window window, int color, boolean light) {
        // The window paints the bar with the color from setStatusBarColor only while this flag is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightStatusBar(window, light);
    }

    /**
     * A transparent status bar with the layout drawn under it; callers pad their content by
     * getStatusBarHeight.
     */
    public static void setStatusBarTransparent(Window window, boolean transparent) {
        // With false, the color is left as it was and only the layout flags are cleared.
        if (transparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setLayoutFullScreen(window, transparent);
    }

    public static void setTranslucentStatus(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setLayoutFullScreen(Window window, boolean fullScreen) {
        // LAYOUT_STABLE keeps the reported insets steady while system bars show or hide.
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, fullScreen);
    }

    private static void setSystemUiFlags(Window window, int flags, boolean on) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // For example, visibility 0x2000 with mask 0x500 gives 0x2500 when turned on and 0x2000
        // when turned off.
        decorView.setSystemUiVisibility(on ? visibility | flags : visibility & ~flags);
    }

    public static int getStatusBarHeight(Context context) {
        // The dimen is looked up by name in the android package. An id of 0 means it was not
        // found, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * The number in the clipboard: its digits and plus signs, or "" when there is none.
     */
    public static String getPhoneNumber(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also yields text for an item that holds a URI or an intent.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        // For example, "+1 (201) 555-0123" becomes "+12015550123".
        return text == null ? "" : text.toString().replaceAll("[^0-9+]", "");
    }
}
