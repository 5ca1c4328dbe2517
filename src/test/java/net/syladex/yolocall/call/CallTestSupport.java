package net.syladex.yolocall.call;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.core.utils.SipRegistrationHelper;
import net.syladex.yolocall.home.HomeActivity;

import org.pjsip.pjsua2.Network;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the call, record and contact tests: sign in the way the app does, open the
 * screens the app starts, wait for the backend's and the SIP stack's replies.
 */
public final class CallTestSupport {

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final List<Intent> started = new ArrayList<>();
    private static int users;

    /** Signs in a new Google account through AuthManager and waits until its SIP account registers. */
    public static void signIn() {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.signInWithGoogle("calls-user-" + System.nanoTime() + "-" + users++, null);
        waitFor(() -> auth.getCurrentUser() != null && SipRegistrationHelper.registered);
    }

    /** Signs out, closes every screen a test opened and puts the far ends back to answering. */
    public static void tearDown() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        opened.clear();
        started.clear();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        settle(200);
        Network.defaultAnswer = 200;
        Network.answers.clear();
        Network.registrarCode = 0;
    }

    /** Runs the main looper and the SIP stack's worker until the condition holds (fails after 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
        Network.flush();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle(100);
        return controller.get();
    }

    /** Opens the next screen the app asked for of this type, as Android would (other requests are passed over). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Class<T> type) {
        waitFor(() -> next(type, false) != null);
        return open(type, next(type, true));
    }

    private static Intent next(Class<?> type, boolean take) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (info != null) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            started.add(intent);
        }
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                if (take) {
                    started.remove(intent);
                }
                return intent;
            }
        }
        return null;
    }

    /** Whether the app asked for a screen of this type (the request is kept). */
    public static boolean started(Class<?> type) {
        return next(type, false) != null;
    }

    /** The text of the last toast the app showed (its own toast view, or a plain one). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : ((android.widget.TextView) view.findViewById(R.id.content_toast_textView)).getText().toString();
    }

    public static HomeActivity home() {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        settle(300);
        return home;
    }

    /** Opens the dial pad, types the number on its keys and taps dial; returns the confirmation sheet once its rate has loaded. */
    public static View dial(HomeActivity home, String number) {
        home.findViewById(R.id.dz).performClick();
        type(home, number);
        home.findViewById(R.id.i0).performClick();
        return confirmSheet(home);
    }

    public static void type(Activity activity, String keys) {
        int[] ids = {R.id.i9, R.id.i_, R.id.ia, R.id.ib, R.id.ic, R.id.id, R.id.ie, R.id.dial_number_7, R.id.ig, R.id.ih};
        for (char key : keys.toCharArray()) {
            activity.findViewById(key == '*' ? R.id.il : key == '#' ? R.id.ik : ids[key - '0']).performClick();
        }
        settle(50);
    }

    public static View confirmSheet(FragmentActivity activity) {
        waitFor(() -> {
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("call_confirm_dialog_show_tag");
            return sheet != null && sheet.getDialog() != null && !sheet.getDialog().findViewById(R.id.q6).isShown();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("call_confirm_dialog_show_tag"))
                .getDialog().findViewById(R.id.a7j);
    }

    /** Taps the sheet's call button as a user does (a button that isn't clickable takes no tap) and grants the microphone when asked. */
    public static CallingActivity call(FragmentActivity activity, View sheet) {
        View button = sheet.findViewById(R.id.fv);
        if (!button.isClickable()) {
            throw new AssertionError("call button is disabled");
        }
        button.performClick();
        settle(100);
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != 0) {
            if (shadowOf(activity).getLastRequestedPermission() == null) {
                throw new AssertionError("the microphone wasn't asked for");
            }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        }
        return openNext(CallingActivity.class);
    }

    private CallTestSupport() {
    }
}
