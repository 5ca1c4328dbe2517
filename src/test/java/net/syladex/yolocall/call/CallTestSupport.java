package net.syladex.yolocall.call;

import static net.syladex.yolocall.AppDriver.closeFinished;
import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.open;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.signIn;
import static net.syladex.yolocall.AppDriver.touch;
import static net.syladex.yolocall.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.core.utils.SipRegistrationHelper;
import net.syladex.yolocall.home.HomeActivity;

import org.pjsip.pjsua2.Network;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps of the call, record and contact tests: sign in until the SIP account registers, dial and
 * confirm, take the calls' screens from the app's requests, read the call records and list rows.
 */
public final class CallTestSupport {

    /** Room refuses queries on the main thread; the tests ask theirs on this one. */
    private static final ExecutorService DATABASE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "test-queries");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<Intent> started = new ArrayList<>();

    /** Signs in a new Google account through AuthManager and waits until its SIP account registers. */
    public static void signInAndRegister() {
        signIn();
        waitFor(() -> SipRegistrationHelper.registered);
    }

    /** Signs in the Google account of this token (a new account the first time) and waits until it registers. */
    public static void signInAndRegister(String googleToken) {
        signIn(googleToken);
        waitFor(() -> SipRegistrationHelper.registered);
    }

    /** Signs out, closes every screen a test opened and puts the far ends back to answering. */
    public static void tearDown() {
        closeScreens();
        started.clear();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        settle(200);
        Network.defaultAnswer = 200;
        Network.answers.clear();
        Network.registrarCode = 0;
    }

    /** Dials the number from the dial tab, lets it connect and hangs up; waits until its record is stored. */
    public static void callAndHangUp(HomeActivity home, String number) {
        int before = records(Long.parseLong(number)).size();
        CallingActivity calling = call(home, dial(home, number));
        waitFor(() -> calling.findViewById(R.id.a1j).isShown());
        calling.findViewById(R.id.li).performClick();
        waitFor(calling::isFinishing);
        closeFinished();
        waitFor(() -> records(Long.parseLong(number)).size() > before);
    }

    /** A call from this E.164 number rings and the caller gives up; waits until the missed call is stored. */
    public static void missedCall(String from) {
        long national = Long.parseLong(from.substring(3));
        int before = records(national).size();
        int id = Network.incomingCall(from, "+12015550123", 4, 600);
        IncomingCallActivity incoming = openNext(IncomingCallActivity.class);
        Network.remoteHangup(id);
        waitFor(incoming::isFinishing);
        closeFinished();
        waitFor(() -> records(national).size() > before);
    }

    /** Opens the next screen the app asked for of this type, as Android would (other requests are passed over). */
    public static <T extends Activity> T openNext(Class<T> type) {
        waitFor(() -> next(type, false) != null);
        return open(type, next(type, true));
    }

    private static Intent next(Class<?> type, boolean take) {
        return startedWhere(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()), take);
    }

    /** The first request to open a screen, since the last one taken, that matches (taken when asked). */
    public static Intent startedWhere(Predicate<Intent> match, boolean take) {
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
            if (match.test(intent)) {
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

    /** Runs a database query off the main thread, as Room requires, and returns its result. */
    public static <T> T query(Callable<T> query) {
        try {
            return DATABASE.submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored call records of one national number, newest first. */
    public static List<CallRecordEntity> records(long nationalNumber) {
        List<CallRecordEntity> found = new ArrayList<>();
        for (CallRecordEntity record : query(() ->
                DatabaseManager.getInstance().callRecordDao().getEarliestCallRecords(10000))) {
            if (record.nationalNumber == nationalNumber) {
                found.add(0, record);
            }
        }
        return found;
    }

    /** The rows a list shows, laid out as the screen would. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps the first row of a list that shows this text. */
    public static void tapRow(RecyclerView list, String text) {
        waitFor(() -> row(list, text) != null);
        row(list, text).performClick();
        settle(100);
    }

    public static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((TextView) view).getText().toString().equals(text)) {
                    return row;
                }
            }
        }
        return null;
    }

    public static HomeActivity home() {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        settle(300);
        return home;
    }

    /** Opens the dial pad, clears it, types the number on its keys and taps dial; returns the confirmation sheet once its rate has loaded. */
    public static View dial(HomeActivity home, String number) {
        View keypad = home.findViewById(R.id.dz);
        // The keypad button is hidden while the pad is open.
        if (keypad.isShown()) {
            touch(keypad);
        }
        home.findViewById(R.id.hz).performLongClick();
        type(home, number);
        touch(home.findViewById(R.id.i0));
        return confirmSheet(home);
    }

    public static void type(Activity activity, String keys) {
        int[] ids = {R.id.i9, R.id.i_, R.id.ia, R.id.ib, R.id.ic, R.id.id, R.id.ie, R.id.dial_number_7, R.id.ig, R.id.ih};
        for (char key : keys.toCharArray()) {
            touch(activity.findViewById(key == '*' ? R.id.il : key == '#' ? R.id.ik : ids[key - '0']));
        }
    }

    /** The text of a text view on this screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
        touch(button);
        return callStarted(activity);
    }

    /** Grants the microphone if the app asked for it, then opens the call screen the app started. */
    public static CallingActivity callStarted(FragmentActivity activity) {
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
