package net.syladex.yolocall.home;

import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.nextScreen;
import static net.syladex.yolocall.AppDriver.open;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.tap;
import static net.syladex.yolocall.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.auth.AuthManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Steps of the home-area tests: the side drawer, the tab on screen, the dialogs Home shows, and
 * closing a test's screens.
 */
public final class HomeTestSupport {

    /** Closes every screen a test opened and signs out. */
    public static void tearDown() {
        closeScreens();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        settle(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the sign-out asked for
        }
    }

    /** Opens the next screen the app asks for, which must be of this type. */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent next = nextScreen();
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName());
        }
        return open(next);
    }

    /** Taps the toolbar's menu button and waits until the side drawer is open. */
    public static void openDrawer(HomeActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.slide_drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            return;
        }
        Toolbar toolbar = home.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        // Robolectric lays screens out but draws no frames; the drawer slides in as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            home.getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /** Opens the drawer, taps its menu entry at this position and opens the screen it asks for. */
    public static <T extends Activity> T openFromDrawer(HomeActivity home, int entry, Class<T> type) {
        openDrawer(home);
        tap(((RecyclerView) home.findViewById(R.id.j7)).getChildAt(entry));
        return openNext(type);
    }

    /** The class name of the one tab fragment on screen. */
    public static String visibleTab(HomeActivity home) {
        String shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.m0 && fragment.isVisible()) {
                if (shown != null) {
                    throw new AssertionError("two tabs shown");
                }
                shown = fragment.getClass().getSimpleName();
            }
        }
        return shown;
    }

    /** The dialog of a dialog fragment shown under this tag, or null. */
    public static Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
    }

    private HomeTestSupport() {
    }
}
