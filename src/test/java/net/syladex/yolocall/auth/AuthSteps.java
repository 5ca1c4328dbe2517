package net.syladex.yolocall.auth;

import static net.syladex.yolocall.AppDriver.next;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

import net.syladex.yolocall.TestBackend;
import androidx.fragment.app.Fragment;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.welcome.SplashActivity;
import net.syladex.yolocall.welcome.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What a user does on the start and sign-in screens: launch, type, tap, read labels, answer sign-in SDKs. */
public final class AuthSteps {

    public static AuthManager auth() {
        return AuthManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher activity, as the launcher's icon does. */
    public static void launch() {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Hands an intent to the system, which resolves it through the manifest; earlier starts are dropped. */
    public static void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop
        }
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The welcome screen a first boot shows. */
    public static WelcomeActivity welcome() {
        launch();
        next(SplashActivity.class);
        return next(WelcomeActivity.class);
    }

    /** Opens the Home screen the app started, closing the purchase reminder it may show over it. */
    public static HomeActivity home() {
        HomeActivity home = next(HomeActivity.class);
        Fragment remind = home.getSupportFragmentManager().findFragmentByTag("purchase");
        if (remind != null && remind.getView() != null) {
            remind.getView().findViewById(net.syladex.indiacall.R.id.a2p).performClick();
            settle(100);
        }
        return home;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        settle(50);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle(300);
    }

    /** A label's text while it is shown, else "". */
    public static String label(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Taps "send code" and returns the new code the backend sent to the number or mail. */
    public static String sendCode(Activity activity, String target) {
        String before = TestBackend.server.lastCode(target);
        click(activity, net.syladex.indiacall.R.id.yh);
        waitFor(() -> TestBackend.server.lastCode(target) != null && !Objects.equals(before, TestBackend.server.lastCode(target)));
        return TestBackend.server.lastCode(target);
    }

    /** The Google sign-in screen the activity opened, or null. */
    public static ShadowActivity.IntentForResult googleRequest(Activity activity) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request != null && !"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(request.intent.getAction()));
        return request;
    }

    /** Answers the Google sign-in screen the activity opened (the stand-in gives its test account). */
    public static void answerGoogle(Activity activity) {
        shadowOf(activity).receiveResult(googleRequest(activity).intent, Activity.RESULT_OK, new Intent());
        settle(300);
    }

    /** Waits until the user is signed in (or out, for false). */
    public static void waitSignedIn(boolean in) {
        waitFor(() -> (auth().getCurrentUser() != null) == in);
    }

    private AuthSteps() {
    }
}
