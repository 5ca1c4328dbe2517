/*
 * Drives the app's sign-in and account screens from the launcher against the test backend,
 * covering phone, mail, Facebook and Google sign-in, account binding, profile edits, password
 * change and sign-out. Each test builds its state through the shared AuthSteps and AppDriver
 * helpers. The private helpers either reach a screen (welcome, sign-in, Home, the drawer) or
 * prepare accounts directly through AuthManager, so a test can start signed out or signed in. The
 * helpers and reset() share the app's single signed-in session and the backend's record of sent
 * codes, so every test must leave the session signed out for the next one.
 */
package net.syladex.yolocall.auth;

import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.next;
import static net.syladex.yolocall.AppDriver.nextScreen;
import static net.syladex.yolocall.AppDriver.open;
import static net.syladex.yolocall.AppDriver.recreate;
import static net.syladex.yolocall.AppDriver.screen;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.tap;
import static net.syladex.yolocall.AppDriver.touch;
import static net.syladex.yolocall.AppDriver.waitFor;
import static net.syladex.yolocall.auth.AuthSteps.answerGoogle;
import static net.syladex.yolocall.auth.AuthSteps.auth;
import static net.syladex.yolocall.auth.AuthSteps.click;
import static net.syladex.yolocall.auth.AuthSteps.home;
import static net.syladex.yolocall.auth.AuthSteps.label;
import static net.syladex.yolocall.auth.AuthSteps.launch;
import static net.syladex.yolocall.auth.AuthSteps.sendCode;
import static net.syladex.yolocall.auth.AuthSteps.start;
import static net.syladex.yolocall.auth.AuthSteps.type;
import static net.syladex.yolocall.auth.AuthSteps.waitSignedIn;
import static net.syladex.yolocall.auth.AuthSteps.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.TestBackend;
import net.syladex.yolocall.auth.avatar.EditAvatarActivity;
import net.syladex.yolocall.auth.mail.AuthMailActivity;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.supplement.SettingsActivity;
import net.syladex.yolocall.welcome.SplashActivity;
import net.syladex.yolocall.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and the account screens, from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTest {

    /**
     * Runs after every test and puts the shared state back: it closes the open screens, removes
     * the Google and Facebook test accounts so a later tap cannot sign in with them, and signs
     * out.
     */
    @After
    public void reset() {
        closeScreens();
        GoogleSignIn.setTestAccount(null);
        LoginManager.setTestAccessToken(null);
        auth().logout();
        // Gives the logout and closing screens time to finish before the next test launches the
        // app.
        settle(300);
    }

    /** A bad number, a second code within the minute (the first stays), a wrong code; then sign-up, Home with the credit. */
    @Test
    public void phoneSignUpChecksNumberAndCode() {
        // The number is missing digits, so the screen must refuse it before any code is sent.
        AuthActivity screens = phoneScreens();
        click(screens, R.id.login_sign_up);
        type(screens, R.id.tg, "+1650253");
        type(screens, R.id.t2, "secret1");
        click(screens, R.id.yh);
        assertEquals("Invalid phone number", label(screens, R.id.ti));

        type(screens, R.id.tg, "+16502530001");
        // A full number this time; sendCode returns the code the backend recorded for it.
        String code = sendCode(screens, "+16502530001");
        TextView send = screens.findViewById(R.id.yh);
        // While the resend countdown runs, the send control must not be clickable.
        assertFalse(send.isClickable());
        click(screens, R.id.yh);
        // The second tap falls within the countdown, so the backend must still hold the first code
        // rather than a new one.
        assertEquals(code, TestBackend.server.lastCode("+16502530001"));
        // The control now shows a countdown such as "59s", which the pattern digits-then-s
        // accepts.
        assertTrue(send.getText().toString(), send.getText().toString().matches("\\d+s"));

        // Picks a code that is certain to differ from the real one: if the backend sent 000000 the
        // test types 111111, otherwise 000000.
        type(screens, R.id.za, code.equals("000000") ? "111111" : "000000");
        click(screens, R.id.uz);
        assertEquals("Wrong verification code", label(screens, R.id.zb));
        type(screens, R.id.za, code);
        click(screens, R.id.uz);
        HomeActivity home = home();
        // Sign-up must open Home with the action extra 1003; the default of 0 makes a missing
        // extra fail.
        assertEquals(1003, home.getIntent().getIntExtra("key_extra_action", 0));
        assertTrue(screen(home), screen(home).contains("+100 credits"));
    }

    /** An unknown number and a wrong password are refused; the right password reaches Home. */
    @Test
    public void phoneSignInChecksThePassword() {
        // Creates the account and signs out again, so the screen below starts with the password
        // already known to the backend.
        account("+16502530002", "secret1");
        AuthActivity screens = phoneScreens();
        // A number that was never registered, typed with the right password, so the only possible
        // error is the unknown account.
        type(screens, R.id.tg, "+16502530009");
        type(screens, R.id.t2, "secret1");
        click(screens, R.id.login_submit);
        assertEquals("This account does not exist", label(screens, R.id.ti));
        type(screens, R.id.tg, "+16502530002");
        // The number is now right and the password wrong, so a different label must report the
        // error.
        type(screens, R.id.t2, "wrong11");
        click(screens, R.id.login_submit);
        assertEquals("Wrong password", label(screens, R.id.t3));
        type(screens, R.id.t2, "secret1");
        click(screens, R.id.login_submit);
        home();
        // The profile's phone shows that the session belongs to the account that was just signed
        // in.
        assertEquals("+16502530002", auth().getUserProfile().getPhone());
    }

    /** The reset screen sets a new password with a "reset" code and signs in; the new password works. */
    @Test
    public void phoneResetSetsANewPassword() {
        account("+16502530003", "secret1");
        AuthActivity screens = phoneScreens();
        click(screens, R.id.login_forget);
        type(screens, R.id.tg, "+16502530003");
        type(screens, R.id.t2, "secret2");
        // Requests a code for the number on the reset screen and types it.
        type(screens, R.id.za, sendCode(screens, "+16502530003"));
        click(screens, R.id.v2);
        home();
        // Signing out and back in with secret2 proves the reset replaced the password.
        signInAgain("+16502530003", "secret2");
    }

    /** Mail sign-up with its code (Home with 1003), sign-in from the sign-in screen's mail link, and reset. */
    @Test
    public void mailSignUpSignInAndReset() {
        String mail = "ann@example.com";
        // The welcome screen's mail link opens the mail screen in its sign-up mode.
        click(welcome(), R.id.qh);
        AuthMailActivity screens = next(AuthMailActivity.class);
        type(screens, R.id.qf, mail);
        type(screens, R.id.t2, "secret1");
        type(screens, R.id.za, sendCode(screens, mail));
        click(screens, R.id.login_submit);
        assertEquals(1003, home().getIntent().getIntExtra("key_extra_action", 0));
        assertEquals(mail, auth().getUserProfile().getMail());

        // Signs out so the same address can go through the sign-in screen, reached on a later
        // boot.
        closeScreens();
        auth().logout();
        click(signInScreen(), R.id.qh);
        screens = next(AuthMailActivity.class);
        type(screens, R.id.qf, mail);
        type(screens, R.id.t2, "secret1");
        click(screens, R.id.login_submit);
        home();

        closeScreens();
        auth().logout();
        click(signInScreen(), R.id.qh);
        screens = next(AuthMailActivity.class);
        // Switches the mail screen to reset; the new password is secret2 and the code must come
        // from the backend.
        click(screens, R.id.login_forget);
        type(screens, R.id.qf, mail);
        type(screens, R.id.t2, "secret2");
        type(screens, R.id.za, sendCode(screens, mail));
        click(screens, R.id.login_submit);
        home();
        signInAgain(mail, "secret2");
    }

    /** The profile's link row binds a mail with its code; the mail and password then sign in. */
    @Test
    public void profileBindsAMail() {
        googleUser("mail-bind-user");
        // The user is signed in with Google only, so the profile offers to link an e-mail address.
        click(launchHome(), R.id.s2);
        ProfileEditActivity profile = next(ProfileEditActivity.class);
        assertEquals("Link e-mail address", label(profile, R.id.d1));
        touch(profile.findViewById(R.id.oi));
        AuthMailActivity bind = next(AuthMailActivity.class);
        type(bind, R.id.qf, "cy@example.com");
        type(bind, R.id.t2, "secret1");
        type(bind, R.id.za, sendCode(bind, "cy@example.com"));
        click(bind, R.id.cx);
        // Binding finishes asynchronously, so the test waits until the profile reports the new
        // address before reading the toast.
        waitFor(() -> "cy@example.com".equals(auth().getUserProfile().getMail()));
        assertEquals("E-mail address linked", toast());
        // Signing in with the linked address and password proves the mail login was created.
        signInAgain("cy@example.com", "secret1");
    }

    /** Facebook and Google sign in from the sign-in screen. */
    @Test
    public void facebookAndGoogleSignIn() {
        // The Facebook test token makes the Facebook login succeed at once.
        LoginManager.setTestAccessToken("fb-signin");
        click(signInScreen(), R.id.k6);
        home();
        // The profile lists exactly one platform, so the account was created through Facebook
        // alone.
        assertEquals("[Facebook]", auth().getUserProfile().getPlatforms().toString());

        closeScreens();
        auth().logout();
        GoogleSignIn.setTestAccount("google-signin");
        AuthActivity screens = signInScreen();
        click(screens, R.id.lb);
        // Google sign-in returns through an activity result, which answerGoogle supplies.
        answerGoogle(screens);
        home();
        assertEquals("[Google]", auth().getUserProfile().getPlatforms().toString());
    }

    /** A visitor binds Google from the bind dialog and Facebook from the profile; a Facebook account linked to another user is refused. */
    @Test
    public void visitorBindsGoogleAndFacebook() {
        // Enters Home without an account; the wait below ends only when binding Google turns this
        // visitor into a full user.
        click(signInScreen(), R.id.a7s);
        HomeActivity home = home();
        tap(home, "Numbers");
        click(home, R.id.dp);
        GoogleSignIn.setTestAccount("google-bind");
        tap(home, "Continue with Google");
        answerGoogle(home);
        waitFor(() -> !auth().getUserProfile().isVisitor());
        assertEquals("Success!", toast());

        // The Facebook token that the profile's Facebook row links to the same user next.
        LoginManager.setTestAccessToken("fb-bind");
        click(home, R.id.s2);
        ProfileEditActivity profile = next(ProfileEditActivity.class);
        click(profile, R.id.oj);
        waitFor(() -> "Facebook account linked".equals(toast()));
        // Both platforms must now belong to this one user, in the order they were bound.
        assertEquals("[Google, Facebook]", auth().getUserProfile().getPlatforms().toString());

        // A fresh visitor tries the same Facebook token, which already belongs to the first user,
        // so the backend must refuse it.
        closeScreens();
        auth().logout();
        click(signInScreen(), R.id.a7s);
        click(home(), R.id.s2);
        click(next(ProfileEditActivity.class), R.id.oj);
        waitFor(() -> "This account is already linked to another user".equals(toast()));
    }

    /** The profile saves a typed nickname on Back and a picked default avatar; the drawer shows the nickname. */
    @Test
    public void profileSavesNicknameAndAvatar() {
        googleUser("profile-user");
        HomeActivity home = launchHome();
        click(home, R.id.s2);
        ProfileEditActivity profile = next(ProfileEditActivity.class);
        type(profile, R.id.jk, "Nia");
        // Pressing Back is what saves the nickname; the drawer header updates once the save
        // completes.
        profile.onBackPressed();
        waitFor(() -> "Nia".equals(((TextView) home.findViewById(R.id.s2)).getText().toString()));

        click(home, R.id.s2);
        click(next(ProfileEditActivity.class), R.id.jm);
        EditAvatarActivity avatars = next(EditAvatarActivity.class);
        RecyclerView grid = avatars.findViewById(R.id.ci);
        // Waits for all six default avatars to load before picking one.
        waitFor(() -> grid.getChildCount() == 6);
        // Picks the third avatar, so the saved URL must end with /avatar/2.png.
        grid.getChildAt(2).performClick();
        waitFor(() -> auth().getUserProfile().getAvatar().endsWith("/avatar/2.png"));
        // Saving the avatar must keep the nickname saved earlier.
        assertEquals("Nia", auth().getUserProfile().getNickname());
    }

    /** Changing the password refuses mismatched passwords and a wrong old one (kept on rotation), then changes it. */
    @Test
    public void passwordChangeChecksBothPasswords() {
        account("bo@example.com", "secret1");
        // Signs in with mail and a password, so Settings can offer to change the password.
        signInAgain("bo@example.com", "secret1");
        drawerItem(launchHome(), "Settings");
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.ep);
        EditPasswordActivity edit = next(EditPasswordActivity.class);
        type(edit, R.id.h9, "secret1");
        type(edit, R.id.s0, "secret2");
        // The new password and its confirmation differ (secret2 against secret3), so the check
        // fails before the old password is sent.
        type(edit, R.id.eq, "secret3");
        click(edit, R.id.kb);
        assertEquals("The passwords do not match", label(edit, R.id.er));
        // A wrong old password and a matching confirmation, so only the old-password check can
        // fail.
        type(edit, R.id.h9, "wrong11");
        type(edit, R.id.eq, "secret2");
        click(edit, R.id.kb);
        assertEquals("Wrong password", label(edit, R.id.h_));
        // Recreating the screen imitates a rotation; the error must still show afterwards.
        edit = recreate(edit);
        assertEquals("Wrong password", label(edit, R.id.h_));
        type(edit, R.id.h9, "secret1");
        click(edit, R.id.kb);
        // The screen closes itself once the change succeeds.
        waitFor(edit::isFinishing);
        signInAgain("bo@example.com", "secret2");
    }

    /** Binding a phone to a Google account (PhoneBindingActivity, which nothing in the app opens) adds it and credits 200. */
    @Test
    public void phoneBindingAddsNumberAndCredit() {
        googleUser("bind-phone-user");
        // The screen is started directly by its class, since the test must open it itself.
        start(new Intent(RuntimeEnvironment.getApplication(), PhoneBindingActivity.class));
        PhoneBindingActivity bind = next(PhoneBindingActivity.class);
        type(bind, R.id.tg, "+16502530030");
        type(bind, R.id.t2, "secret1");
        type(bind, R.id.za, sendCode(bind, "+16502530030"));
        click(bind, R.id.cy);
        waitFor(() -> "+16502530030".equals(auth().getUserProfile().getPhone()));
        // The balance must include the 200 credits the reward dialog announces.
        assertEquals(300, RewardManager.getInstance().getCoinBalance());
        TextView reward = ShadowDialog.getLatestDialog().findViewById(R.id.a36);
        assertEquals("+200 Credits", reward.getText().toString());
        // Closing the reward dialog must also finish the binding screen.
        reward.performClick();
        settle(100);
        assertTrue(bind.isFinishing());
    }

    /** Signing out in Settings, and a session the server no longer knows, both return to the sign-in screen. */
    @Test
    public void signOutAndEndedSessionReturnToSignIn() {
        googleUser("out-user");
        drawerItem(launchHome(), "Settings");
        click(next(SettingsActivity.class), R.id.k3);
        // Signing out in Settings must end the session and open the sign-in screen.
        waitSignedIn(false);
        next(AuthActivity.class);

        closeScreens();
        googleUser("ended-user");
        // Puts a token on the session that the backend no longer accepts, so the next launch meets
        // an ended session.
        auth().getCurrentUser().setToken("ended");
        launch();
        next(SplashActivity.class);
        // The server may end the session while the splash waits, which then opens sign-in itself.
        Intent opened = nextScreen();
        // If the splash went on to Home, Home must notice the ended session and open sign-in
        // itself.
        if (!AuthActivity.class.getName().equals(opened.getComponent().getClassName())) {
            open(HomeActivity.class, opened);
            next(AuthActivity.class);
        }
        waitSignedIn(false);
    }

    /** The phone sign-in screen, opened from the welcome screen's phone link. */
    private static AuthActivity phoneScreens() {
        // Clicks the welcome screen's phone link; the screen it opens starts in sign-in mode, and
        // sign-up and reset are chosen on it.
        click(welcome(), R.id.tf);
        return next(AuthActivity.class);
    }

    /** The sign-in choices a later boot opens (the welcome screen is seen on the first). */
    private static AuthActivity signInScreen() {
        // On a first boot a launch leads to the welcome screen, so the test passes through it
        // once; the following launch then takes the later-boot path to sign-in.
        if (CacheHelper.getBoolean(WelcomeActivity.IS_FIRST_BOOT_KEY, true)) {
            welcome();
            closeScreens();
        }
        launch();
        next(SplashActivity.class);
        return next(AuthActivity.class);
    }

    /**
     * Launches the app with a user already signed in, so the splash leads to Home.
     */
    private static HomeActivity launchHome() {
        launch();
        next(SplashActivity.class);
        return home();
    }

    /** Opens the drawer, as the toolbar's button does, and taps one of its items. */
    private static void drawerItem(HomeActivity home, String item) {
        ((DrawerLayout) home.findViewById(R.id.slide_drawer_layout)).openDrawer(GravityCompat.START, false);
        settle(300);
        tap(home, item);
    }

    /** Makes a phone or mail account through the app's AuthManager with the backend's code, signed out after. */
    private static void account(String target, String password) {
        // An "@" marks an e-mail address; anything else is parsed as a number such as
        // "+16502530002", which needs no country because it carries its own prefix.
        boolean mail = target.contains("@");
        PhoneNumber phone = mail ? null : PhoneNumberParser.parse((Country) null, target);
        if (mail) {
            auth().sendMailCode(target, "register", null);
        } else {
            auth().sendSmsCode(phone, "register", null);
        }
        // Registering needs the code, so this waits until the backend has recorded one for the
        // target.
        waitFor(() -> TestBackend.server.lastCode(target) != null);
        if (mail) {
            auth().registerByMail(target, password, TestBackend.server.lastCode(target), null);
        } else {
            auth().registerByPhone(phone, password, TestBackend.server.lastCode(target), null);
        }
        // The account is made by signing in, so the helper signs out again and leaves the session
        // as it found it.
        waitSignedIn(true);
        auth().logout();
        settle(300);
    }

    /** Signs out and in again with this password through AuthManager; fails if it is refused. */
    private static void signInAgain(String target, String password) {
        // Closes the screens and signs out first, so the sign-in below is checked on its own.
        closeScreens();
        auth().logout();
        if (target.contains("@")) {
            auth().signInWithMail(target, password, null);
        } else {
            auth().signInWithPhone(PhoneNumberParser.parse((Country) null, target), password, null);
        }
        waitSignedIn(true);
    }

    /**
     * Signs in through AuthManager with the given Google token and waits until the session is
     * active.
     */
    private static void googleUser(String token) {
        auth().signInWithGoogle(token, null);
        waitSignedIn(true);
    }

    /**
     * Reads the text of the latest toast: from the app's own toast layout when the toast has a
     * view with that text field, otherwise the plain toast text.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.content_toast_textView);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
