package net.syladex.yolocall.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Steps shared by the game and short-video tests: a new signed-in user, Home's credit tab, screens, web pages. */
public final class GameTestSupport {

    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    /** Signs a new account in (Google stand-in) and starts the app from its launcher activity to Home's credit tab. */
    @SuppressWarnings("unchecked")
    public static HomeActivity creditTab(String user) throws ClassNotFoundException {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.signInWithGoogle(user + "-" + System.nanoTime(), null);
        waitFor(() -> auth.getCurrentUser() != null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        HomeActivity home = next(HomeActivity.class);
        ((BottomNavigationBar) home.findViewById(R.id.lz)).selectTab(2);
        settle(300);
        return home;
    }

    /** Opens the next screen the app started, which must be of this type. */
    public static <T extends Activity> T next(Class<T> type) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                return open(type, next);
            }
            settle(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        settle(300);
        return controller.get();
    }

    /** Hands a finished screen's result back to the screen that started it for one, as Android does. */
    public static void finishTo(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(200);
    }

    public static void closeScreens() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        SCREENS.clear();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // The frog game's counters are the device's, kept by SPUtils past the test's application.
        SPUtils.getInstance().clear();
        settle(100);
    }

    /** The shadow of the page's web view, the first one under the activity. */
    public static ShadowWebView web(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof WebView) {
                return shadowOf((WebView) view);
            }
        }
        throw new AssertionError("no web view");
    }

    /** The page's "android" bridge, as the page's script sees it. */
    @SuppressWarnings("unchecked")
    public static <T> T bridge(Activity activity) {
        return (T) web(activity).getJavascriptInterface("android");
    }

    /** Waits until the page is called back with this script (through loadUrl or evaluateJavascript). */
    public static void waitForJs(Activity activity, String script) {
        ShadowWebView web = web(activity);
        waitFor(() -> script.equals(web.getLastLoadedUrl()) || script.equals(web.getLastEvaluatedJavascript()));
    }

    /** The visible texts of the activity and of the dialog shown last, joined by " | ". */
    public static String texts(Activity activity) {
        List<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), views);
        }
        collect(activity.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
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
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (System.currentTimeMillis() < end);
    }

    private GameTestSupport() {
    }
}
