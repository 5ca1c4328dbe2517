package net.syladex.yolocall.supplement;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.suke.widget.SwitchButton;

import java.util.Arrays;
import java.util.Locale;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.language.LocaleUtils;
import net.syladex.yolocall.notify.NotifyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, and Feedback, reached from Home's drawer (issue 5, job 6). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTest {

    private Locale locale;

    @Before
    public void signInFirst() {
        locale = Locale.getDefault();
        signIn();
    }

    @After
    public void close() {
        tearDown();
        Locale.setDefault(locale);
    }

    @Test
    public void notificationSwitchAndLanguage() {
        HomeActivity home = startApp();
        SettingsActivity settings = openFromDrawer(home, 1, SettingsActivity.class);
        assertEquals(Arrays.asList("Settings", "Keypad tone", "Notifications", "Language", "Log out"),
                texts(settings.getWindow().getDecorView()));
        assertTrue(((SwitchButton) settings.findViewById(R.id.x1)).isChecked());
        tap(settings.findViewById(R.id.vs));
        assertFalse(((SwitchButton) settings.findViewById(R.id.x1)).isChecked());
        assertFalse(NotifyUtils.isNotifyEnabled(settings, 2));

        tap(settings.findViewById(R.id.wn));
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, languages.getListView().getCount());
        assertEquals("简体中文", languages.getListView().getItemAtPosition(1));
        languages.getListView().performItemClick(null, 1, 1);
        settle(100);
        assertEquals("zh-CN", LocaleUtils.getSavedLanguage());
        Intent restart = nextScreen();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        HomeActivity chinese = open(restart);
        assertEquals(Locale.CHINA, chinese.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void logOutOpensSignIn() {
        HomeActivity home = startApp();
        SettingsActivity settings = openFromDrawer(home, 1, SettingsActivity.class);
        tap(settings.findViewById(R.id.k3));
        waitFor(() -> AuthManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser() == null);
        assertEquals(AuthActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** Feedback: a bad address is refused on the phone; a good one is sent and the form clears. */
    @Test
    public void feedbackIsSent() {
        HomeActivity home = startApp();
        FeedbackActivity feedback = openFromDrawer(home, 2, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.gg);
        EditText mail = feedback.findViewById(R.id.jo);
        content.setText("Calls to India drop after a minute.");
        assertEquals("35/2000", ((TextView) feedback.findViewById(R.id.sg)).getText().toString());
        mail.setText("me@example");
        tap(feedback.findViewById(R.id.a0g));
        assertEquals(feedback.getString(R.string.bf), toast());

        mail.setText("me@example.org");
        tap(feedback.findViewById(R.id.a0g));
        waitFor(() -> content.getText().length() == 0);
        assertEquals(feedback.getString(R.string.bm), toast());
        assertEquals("", mail.getText().toString());
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNull(toast.getView() == null ? "plain toast" : null);
        return ((TextView) toast.getView().findViewById(R.id.content_toast_textView)).getText().toString();
    }
}
