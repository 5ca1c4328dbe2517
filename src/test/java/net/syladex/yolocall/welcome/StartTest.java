package net.syladex.yolocall.welcome;

import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.next;
import static net.syladex.yolocall.AppDriver.screen;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.auth.AuthSteps.answerGoogle;
import static net.syladex.yolocall.auth.AuthSteps.auth;
import static net.syladex.yolocall.auth.AuthSteps.click;
import static net.syladex.yolocall.auth.AuthSteps.googleRequest;
import static net.syladex.yolocall.auth.AuthSteps.home;
import static net.syladex.yolocall.auth.AuthSteps.launch;
import static net.syladex.yolocall.auth.AuthSteps.start;
import static net.syladex.yolocall.auth.AuthSteps.waitSignedIn;
import static net.syladex.yolocall.auth.AuthSteps.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.ReadOnlyProvider;
import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.auth.LoginFragment;
import net.syladex.yolocall.auth.mail.AuthMailActivity;
import net.syladex.yolocall.auth.mail.RegisterMailFragment;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start-up: routing from the launcher, the welcome screen and its sign-in choices. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @After
    public void reset() {
        closeScreens();
        GoogleSignIn.setTestAccount(null);
        auth().logout();
        settle(300);
    }

    /** The first boot opens the welcome screen, a later one the sign-in choices, and Home once signed in. */
    @Test
    public void bootsRouteToWelcomeThenSignInThenHome() {
        welcome();
        closeScreens();
        launch();
        SplashActivity splash = next(SplashActivity.class);
        AuthActivity signIn = next(AuthActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(screen(signIn), screen(signIn).contains("Continue as visitor"));

        closeScreens();
        auth().signInWithGoogle("start-user", null);
        waitSignedIn(true);
        launch();
        next(SplashActivity.class);
        home();
    }

    /** A dialled number and a contact of the app's rows reach Home with action 3000; without them Home opens plainly. */
    @Test
    public void dialAndContactIntentsReachHome() throws InterruptedException {
        auth().signInWithGoogle("dial-user", null);
        waitSignedIn(true);
        assertEquals("+16502530000", dialled(new Intent(Intent.ACTION_CALL, Uri.parse("tel:%2B1-650-253-0000"))));
        assertEquals("+16502530000", dialled(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+1-650-253-0000"))));
        assertEquals(null, dialled(new Intent(Intent.ACTION_CALL, Uri.parse("tel:nothing"))));

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String mime = "vnd.android.cursor.item/net.syladex.indiacall.profile.call";
        Uri row = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7");
        assertEquals("Ann +16502530007", dialled(new Intent(Intent.ACTION_VIEW).setDataAndType(row, mime)));
        Uri gone = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "8");
        assertEquals(null, dialled(new Intent(Intent.ACTION_VIEW).setDataAndType(gone, mime)));
    }

    /** Three pages with their dots; Google waits for the terms box; phone and mail open their screens; Google reaches Home with 1003. */
    @Test
    public void welcomeShowsPagesAndSignInChoices() {
        WelcomeActivity welcome = welcome();
        ViewPager pager = welcome.findViewById(R.id.qi);
        ViewGroup dots = welcome.findViewById(R.id.a7q);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        settle(100);
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        click(welcome, R.id.tf);
        AuthActivity phone = next(AuthActivity.class);
        assertTrue(phone.getSupportFragmentManager().findFragmentById(R.id.cc) instanceof LoginFragment);
        click(welcome, R.id.qh);
        AuthMailActivity mail = next(AuthMailActivity.class);
        assertEquals(RegisterMailFragment.class, mail.getSupportFragmentManager().findFragmentById(R.id.cc).getClass());

        GoogleSignIn.setTestAccount("welcome-google");
        click(welcome, R.id.lb);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.lw).getVisibility());
        assertEquals(null, googleRequest(welcome));
        click(welcome, R.id.bq);
        click(welcome, R.id.lb);
        answerGoogle(welcome);
        assertEquals(1003, home().getIntent().getIntExtra("key_extra_action", 0));
    }

    /** "Continue as visitor" signs a visitor in; Home opens with 1003 and shows the new account's credit. */
    @Test
    public void visitorReachesHomeWithItsCredit() {
        click(welcome(), R.id.a7s);
        HomeActivity home = home();
        assertTrue(auth().getUserProfile().isVisitor());
        assertTrue(screen(home), screen(home).contains("+100 credits"));
    }

    /** Starts the splash with the intent; returns "name number" (or just the number) of the Callee Home got, or null without one. */
    private static String dialled(Intent intent) throws InterruptedException {
        start(intent);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        SplashActivity splash = controller.get();
        // The contact is read on a worker thread: the clock stands still till it is read or 2 s have passed.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(1200);
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        HomeActivity home = home();
        Callee callee = home.getIntent().getParcelableExtra("key_extra_callee_dial_from_system_contact");
        if (callee == null) {
            return null;
        }
        assertEquals(3000, home.getIntent().getIntExtra("key_extra_action", 0));
        String name = callee.contact.getName();
        return (name == null || name.isEmpty() ? "" : name + " ") + callee.contact.getPhoneNumber().getFullNumber();
    }

    /** The contacts provider: data row 7 is one of the app's call rows (name in DATA6, number in DATA7); other rows are gone. */
    public static class Contacts extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Ann", "+1 650-253-0007"});
            }
            return cursor;
        }
    }
}
