package net.syladex.yolocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;

import org.pjsip.pjsua2.Network;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What every part's tests do with the app: sign in through its AuthManager, start it from its
 * launcher activity, open the screens it asks for as Android would, wait for the backend's and the
 * SIP stack's replies, read and tap what is shown.
 */
public final class AppDriver {

    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();
    private static int users;

    /** Signs a new account in through the app's AuthManager (the backend replacement gives it 100 credits). */
    public static void signIn() {
        signIn("user-" + System.nanoTime() + "-" + users++);
    }

    /** Signs in the Google account of this token (a new account the first time), as the sign-in screen ends. */
    public static void signIn(String googleToken) {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        String before = auth.getCurrentUser() == null ? null : auth.getCurrentUser().getUid();
        String[] reply = {"no reply"};
        auth.signInWithGoogle(googleToken, response -> reply[0] = "error " + response.getErrorCode());
        if (!holdsWithin(() -> auth.getCurrentUser() != null && !auth.getCurrentUser().getUid().equals(before), 30000)) {
            throw new AssertionError("not signed in, " + reply[0]);
        }
    }

    /**
     * Waits until the profile refresh that follows a sign-in is answered. AuthManager puts that reply
     * on whoever is signed in when it comes and tells the auth listeners again.
     */
    public static void waitForProfileRefresh() {
        waitFor(() -> CacheHelper.getInt("sp_key_auth_user_profile_last_update_version_code", 0) > 0);
    }

    /** Starts the launcher activity and follows it to Home. */
    public static HomeActivity startApp() {
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return next(HomeActivity.class);
    }

    /** Opens the next screen the app started of this type, as Android would (other requests are dropped). */
    public static <T extends Activity> T next(Class<T> type) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return open(type, next);
            }
            settle(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The next screen the app asked for. */
    public static Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen this intent names, or the one the manifest resolves it to. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        settle(300);
        return controller.get();
    }

    /** Home's bottom tabs (calls, numbers, credits), as a finger finds them. */
    public static List<View> tabs(HomeActivity home) {
        List<View> tabs = new ArrayList<>();
        collect(home.findViewById(R.id.lz), view -> view.getClass().getSimpleName().endsWith("BottomNavigationTab"), tabs);
        return tabs;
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
        for (ActivityController<? extends Activity> controller : SCREENS) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** Destroys the screens that finished, as Android does once they are gone. */
    public static void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(SCREENS)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                SCREENS.remove(controller);
            }
        }
        settle(100);
    }

    /** Closes every screen the tests opened, so none of them keeps listening to the app's singletons. */
    public static void closeScreens() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        SCREENS.clear();
        settle(50);
    }

    /** Runs the main looper until the condition holds (fails after 30 s). */
    public static void waitFor(BooleanSupplier condition) {
        if (!holdsWithin(condition, 30000)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; whether it held. */
    public static boolean holdsWithin(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(50);
        }
        return true;
    }

    /** Lets the app run: the SIP stack's worker and the main looper, 100 ms of its clock per 20 ms. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Network.flush();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (System.currentTimeMillis() < end);
    }

    /** The texts shown on the activity and its dialogs. */
    public static String screen(FragmentActivity activity) {
        StringBuilder text = new StringBuilder();
        for (View root : roots(activity)) {
            List<View> views = new ArrayList<>();
            collect(root, v -> v instanceof TextView && ((TextView) v).length() > 0, views);
            for (View view : views) {
                text.append(((TextView) view).getText()).append('\n');
            }
        }
        return text.toString();
    }

    /** Every text shown on or under this view, in layout order. */
    public static List<String> texts(View view) {
        List<View> views = new ArrayList<>();
        collect(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0, views);
        List<String> texts = new ArrayList<>();
        for (View text : views) {
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    /** Waits until a shown view has this text, then taps it (or its nearest clickable parent). */
    public static void tap(FragmentActivity activity, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(activity, text)) != null);
        View view = found[0];
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(200);
    }

    /** Clicks a view that is shown, wherever it is drawn (touch taps it where it is drawn). */
    public static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not on screen: " + view);
        }
        view.performClick();
        settle(200);
    }

    /**
     * Taps a view where its window draws it, as a finger does: the touch goes to the window at the
     * view's centre.
     */
    public static void touch(View view) {
        int[] at = drawnAt(view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(200);
    }

    /**
     * Where a view is drawn in its window, laid out at the window's real size (360x640 dp, the
     * tests' qualifiers); fails unless the view is shown, has a size and lies whole inside it.
     */
    public static int[] drawnAt(View view) {
        View root = view.getRootView();
        root.requestLayout();
        settle(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
            throw new AssertionError("not drawn inside its " + root.getWidth() + "x" + root.getHeight() + " window: "
                    + view + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight());
        }
        return at;
    }

    public static void waitForText(FragmentActivity activity, String text) {
        waitFor(() -> find(activity, text) != null);
    }

    /** The texts of the latest plain dialog, if it is showing, joined by new lines. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : String.join("\n", texts(dialog.getWindow().getDecorView()));
    }

    /** The text of the last toast the app showed (its own toast view, or a plain one). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.content_toast_textView);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static View find(FragmentActivity activity, String text) {
        for (View root : roots(activity)) {
            List<View> views = new ArrayList<>();
            collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text), views);
            if (!views.isEmpty()) {
                return views.get(0);
            }
        }
        return null;
    }

    private static List<View> roots(FragmentActivity activity) {
        List<View> roots = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                roots.add(layout(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
            }
        }
        roots.add(layout(activity.getWindow().getDecorView()));
        return roots;
    }

    /** Measures and lays a view out on a phone-sized screen, as a frame would. */
    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        return root;
    }

    /** Gathers the visible views under this one that match, in layout order. */
    public static void collect(View view, Predicate<View> match, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    private AppDriver() {
    }
}
