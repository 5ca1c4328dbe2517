/*
 * Checks Settings and Feedback opened from Home's drawer: the notification switch, switching among
 * English, Simplified and Traditional Chinese, logging out, and sending feedback after the mail
 * address is checked. Each language pick restarts Home, and the test then checks the locale and
 * texts of its tabs, drawer and Settings. The default locale is saved before sign-in and restored
 * after teardown, so a language test does not leave its locale to the next test.
 */
package net.syladex.yolocall.supplement;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/** Settings, and Feedback, reached from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTest {

    /**
     * The default locale at the start of the test, restored in close.
     */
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
        SettingsActivity settings = openFromDrawer(home, entry(home, "Settings"), SettingsActivity.class);
        // The texts of the Settings window, in the order they are laid out.
        assertEquals(Arrays.asList("Settings", "Keypad tone", "Notifications", "Language", "Log out"),
                texts(settings.getWindow().getDecorView()));
        // Notifications start switched on; tapping the vs row turns them off, and NotifyUtils must
        // then report 2 as disabled.
        assertTrue(((SwitchButton) settings.findViewById(R.id.x1)).isChecked());
        tap(settings.findViewById(R.id.vs));
        assertFalse(((SwitchButton) settings.findViewById(R.id.x1)).isChecked());
        assertFalse(NotifyUtils.isNotifyEnabled(settings, 2));

        // Each pick returns the Settings screen opened from the restarted Home, so the next pick
        // starts from the new language.
        settings = pickLanguage(settings, 1, "简体中文", Locale.CHINA,
                "通话 号码 积分", "邀请好友 优惠码 购买积分 设置 意见反馈 通话费率 给我们评分 关于", "设置 按键音 通知 语言 退出登录");
        // The pick is saved as a language tag.
        assertEquals("zh-CN", LocaleUtils.getSavedLanguage());
        settings = pickLanguage(settings, 2, "繁體中文", Locale.TAIWAN,
                "通話 號碼 點數", "邀請好友 優惠碼 購買點數 設定 意見回饋 通話費率 為我們評分 關於", "設定 按鍵音 通知 語言 登出");
        pickLanguage(settings, 0, "English", Locale.ENGLISH,
                "Calls Numbers Credits", "Invite friends Promo code Buy credits Settings Feedback Call rates Rate us About",
                "Settings Keypad tone Notifications Language Log out");
    }

    /** Picks a language in Settings, opens the Home it restarts and its Settings, and checks their texts. */
    private static SettingsActivity pickLanguage(SettingsActivity settings, int item, String name, Locale locale,
            String tabs, String drawer, String settingsTexts) {
        tap(settings.findViewById(R.id.wn));
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item index must point at the expected language name, which catches a change in the
        // dialog's order.
        assertEquals(name, languages.getListView().getItemAtPosition(item));
        languages.getListView().performItemClick(null, item, item);
        settle(100);
        // The pick starts Home with FLAG_ACTIVITY_CLEAR_TASK; the test opens that intent itself to
        // check the new Home.
        Intent restart = nextScreen();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        HomeActivity home = open(restart);
        // The first locale of the new Home's configuration must be the one picked.
        assertEquals(locale, home.getResources().getConfiguration().getLocales().get(0));
        List<String> tabTitles = new ArrayList<>();
        for (View tab : tabs(home)) {
            tabTitles.addAll(texts(tab));
        }
        assertEquals(tabs, String.join(" ", tabTitles));
        openDrawer(home);
        List<String> entries = texts(home.findViewById(R.id.j7));
        assertEquals(drawer, String.join(" ", entries));
        // Finds Settings in the translated drawer by the first word of settingsTexts, which is the
        // Settings title in that language.
        SettingsActivity next = openFromDrawer(home, entries.indexOf(settingsTexts.split(" ")[0]), SettingsActivity.class);
        assertEquals(settingsTexts, String.join(" ", texts(next.getWindow().getDecorView())));
        return next;
    }

    @Test
    public void logOutOpensSignIn() {
        HomeActivity home = startApp();
        SettingsActivity settings = openFromDrawer(home, entry(home, "Settings"), SettingsActivity.class);
        tap(settings.findViewById(R.id.k3));
        waitFor(() -> AuthManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser() == null);
        assertEquals(AuthActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** Feedback: a bad address is refused on the phone; a good one is sent and the form clears. */
    @Test
    public void feedbackIsSent() {
        HomeActivity home = startApp();
        FeedbackActivity feedback = openFromDrawer(home, entry(home, "Feedback"), FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.gg);
        EditText mail = feedback.findViewById(R.id.jo);
        content.setText("Calls to India drop after a minute.");
        // The counter shows the length of the text against the 2000 limit; "Calls to India drop
        // after a minute." has 35 characters.
        assertEquals("35/2000", ((TextView) feedback.findViewById(R.id.sg)).getText().toString());
        mail.setText("me@example");
        tap(feedback.findViewById(R.id.a0g));
        // An address with no dot after the @ is refused on the phone with the bf message, and
        // nothing is cleared.
        assertEquals(feedback.getString(R.string.bf), toast());

        mail.setText("me@example.org");
        tap(feedback.findViewById(R.id.a0g));
        // A successful send clears the content, so waiting for an empty field means the server has
        // answered.
        waitFor(() -> content.getText().length() == 0);
        assertEquals(feedback.getString(R.string.bm), toast());
        assertEquals("", mail.getText().toString());
    }

    /** Opens Home's drawer; the position of the entry with this title. */
    private static int entry(HomeActivity home, String title) {
        openDrawer(home);
        // Gives -1 when no entry has this title.
        return texts(home.findViewById(R.id.j7)).indexOf(title);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Fails with the message "plain toast" when the toast has no custom view, before the next
        // line would dereference that null view.
        assertNull(toast.getView() == null ? "plain toast" : null);
        return ((TextView) toast.getView().findViewById(R.id.content_toast_textView)).getText().toString();
    }
}
