package net.syladex.yolocall.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.auth.AuthManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the home-area tests: a returning signed-in user starts the app from its launcher
 * activity, screens the app asks for are opened as Android would, and replies are waited for.
 */
public final class HomeTestSupport {

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static int users;

    /** Signs a new Google account in (the backend gives it 100 credits) the way the sign-in screen ends. */
    public static void signIn() {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.signInWithGoogle("home-user-" + System.nanoTime() + "-" + users++, null);
        waitFor(() -> auth.getCurrentUser() != null);
    }

    /** Starts the launcher activity and follows the app's intents until Home is open. */
    public static HomeActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = open(launch);
        while (!(current instanceof HomeActivity)) {
            current = open(nextScreen());
        }
        settle(300);
        return (HomeActivity) current;
    }

    /** Closes every screen a test opened and signs out. */
    public static void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        screens.clear();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        settle(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the sign-out asked for
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            settle(100);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands an intent to an open screen, as Android does for a singleTask or singleTop one. */
    public static void newIntent(Activity activity, Intent intent) {
        controller(activity).newIntent(intent);
        settle(100);
    }

    /** Destroys and recreates a screen with its saved state, as after a configuration change. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) controller(activity);
        controller.recreate();
        settle(100);
        return controller.get();
    }

    private static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** The next screen the app asked for (waits up to 10 s). */
    public static Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next screen the app asks for, which must be of this type. */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent next = nextScreen();
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName());
        }
        return open(next);
    }

    public static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not on screen: " + view);
        }
        view.performClick();
        settle(100);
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

    /** Every text shown on or under this view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until the condition holds (fails after 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle(50);
        }
    }

    public static void settle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private HomeTestSupport() {
    }
}
