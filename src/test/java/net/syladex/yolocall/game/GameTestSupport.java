package net.syladex.yolocall.game;

import static net.syladex.yolocall.AppDriver.collect;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.signIn;
import static net.syladex.yolocall.AppDriver.startApp;
import static net.syladex.yolocall.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.AppDriver;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Steps shared by the game and short-video tests: a new signed-in user, Home's credit tab, web pages. */
public final class GameTestSupport {

    /** Signs a new account in (Google stand-in) and starts the app from its launcher activity to Home's credit tab. */
    public static HomeActivity creditTab(String user) {
        signIn(user + "-" + System.nanoTime());
        HomeActivity home = startApp();
        ((BottomNavigationBar) home.findViewById(R.id.lz)).selectTab(2);
        settle(300);
        return home;
    }

    /** Hands a finished screen's result back to the screen that started it for one, as Android does. */
    public static void finishTo(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(200);
    }

    public static void closeScreens() {
        AppDriver.closeScreens();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // The frog game's counters are the device's, kept by SPUtils past the test's application.
        SPUtils.getInstance().clear();
        settle(100);
    }

    /** The shadow of the page's web view, the first one under the activity. */
    public static ShadowWebView web(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), view -> view instanceof WebView, views);
        if (views.isEmpty()) {
            throw new AssertionError("no web view");
        }
        return shadowOf((WebView) views.get(0));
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

    /** The visible texts of the dialog shown last and of the activity, joined by " | ". */
    public static String texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(AppDriver.texts(dialog.getWindow().getDecorView()));
        }
        texts.addAll(AppDriver.texts(activity.getWindow().getDecorView()));
        return String.join(" | ", texts);
    }

    private GameTestSupport() {
    }
}
