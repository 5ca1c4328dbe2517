package net.syladex.yolocall.secondnumber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import net.syladex.yolocall.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps shared by the second-number and SMS tests: sign in, reach screens the way the app does, tap texts. */
public final class NumbersTestSupport {

    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();
    private static int users;

    /** Signs a new account in through the app's AuthManager (the backend replacement gives it 100 credits). */
    public static void signIn() {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        String before = auth.getCurrentUser() == null ? null : auth.getCurrentUser().getUid();
        auth.signInWithGoogle("numbers-user-" + System.nanoTime() + "-" + users++, null);
        waitFor(() -> auth.getCurrentUser() != null && !auth.getCurrentUser().getUid().equals(before));
    }

    /** Starts the launcher activity and follows it to Home. */
    @SuppressWarnings("unchecked")
    public static HomeActivity home() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        return next(HomeActivity.class);
    }

    /** Home, with its second-number tab tapped. */
    public static HomeActivity secondNumberTab() throws ClassNotFoundException {
        HomeActivity home = home();
        List<View> tabs = new ArrayList<>();
        collect(home.findViewById(R.id.lz), View::isClickable, tabs);
        tabs.get(1).performClick();
        settle(300);
        return home;
    }

    /**
     * Buys the first US number on offer on the buy screen (opened with the intent the tab's entrance
     * starts), paid through the billing stand-in, which the caller has set paid; returns the number
     * as the offer showed it.
     */
    public static String buyNumber() {
        BuySecondNumberActivity buy = open(BuySecondNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuySecondNumberActivity.class));
        tap(buy, "United States");
        String number = firstOffer(buy);
        tap(buy, number);
        tap(buy, "$4.99");
        tap(buy, "Pay");
        tap(buy, "Done");
        return number;
    }

    /** The first number on offer in the buy screen's number step. */
    public static String firstOffer(FragmentActivity buy) {
        RecyclerView list = buy.findViewById(R.id.sec_num_step_list);
        waitFor(() -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.a3g)).getText().toString();
    }

    /** A number as the app sends it (E.164), from its shown form. */
    public static String e164(String shown) {
        return "+" + shown.replaceAll("\\D", "");
    }

    /** The tab's rows: each row's texts joined by " | ". */
    public static List<String> rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.xw);
        layout(home.getWindow().getDecorView());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<View> texts = new ArrayList<>();
            collect(list.getChildAt(i), v -> v instanceof TextView, texts);
            StringBuilder row = new StringBuilder();
            for (View text : texts) {
                row.append(row.length() == 0 ? "" : " | ").append(((TextView) text).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Opens the next screen the app started of this type, as Android would. */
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

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        settle(300);
        return controller.get();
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

    public static void waitForText(FragmentActivity activity, String text) {
        waitFor(() -> find(activity, text) != null);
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

    private static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        return root;
    }

    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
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

    private NumbersTestSupport() {
    }
}
