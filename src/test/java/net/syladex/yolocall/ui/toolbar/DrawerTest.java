/*
 * Signs in, opens Home's drawer and checks the header and menu texts, then taps the header and
 * each menu entry and checks the intent each one starts. Positions 0 to 4 and 7 must start app
 * screens, position 5 must open the browser screen with the call rates URL, and position 6 must
 * open the store listing. Positions index the menu's laid-out children, so they hold only while
 * all ten rows fit without scrolling.
 */
package net.syladex.yolocall.ui.toolbar;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.auth.ProfileEditActivity;
import net.syladex.yolocall.browser.BrowserToolbarActivity;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.invite.InviteFriendsActivity;
import net.syladex.yolocall.invite.PromoCodeActivity;
import net.syladex.yolocall.purchase.PurchaseNativeActivity;
import net.syladex.yolocall.supplement.AboutActivity;
import net.syladex.yolocall.supplement.FeedbackActivity;
import net.syladex.yolocall.supplement.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's side drawer: the profile header, and each menu entry of a VIP (not a visitor) opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends BackendTest {

    @After
    public void close() {
        tearDown();
    }

    @Test
    public void headerAndMenuEntriesOpenTheirScreens() {
        signIn();
        HomeActivity home = startApp();
        openDrawer(home);

        // The same UID shows in both header lines.
        String uid = AuthManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser().getUid();
        assertEquals(Arrays.asList("Google user " + uid, "UID: " + uid, "Invite friends", "Promo code", "Buy credits",
                "Settings", "Feedback", "Call rates", "Rate us", "About"), texts(home.findViewById(R.id.slide_drawer_container)));

        // The cl header view opens profile editing.
        tap(home.findViewById(R.id.cl));
        assertEquals(ProfileEditActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Pairs of menu position and expected screen; positions 5 and 6 are checked on their own
        // because they carry a URL.
        Object[][] entries = {{0, InviteFriendsActivity.class}, {1, PromoCodeActivity.class}, {2, PurchaseNativeActivity.class},
                {3, SettingsActivity.class}, {4, FeedbackActivity.class}, {7, AboutActivity.class}};
        RecyclerView menu = home.findViewById(R.id.j7);
        for (Object[] entry : entries) {
            tap(menu.getChildAt((Integer) entry[0]));
            // Each tap's started intent is checked before the next entry is tapped.
            assertEquals(((Class<?>) entry[1]).getName(), nextScreen().getComponent().getClassName());
        }
        tap(menu.getChildAt(5));
        Intent rates = nextScreen();
        assertEquals(BrowserToolbarActivity.class.getName(), rates.getComponent().getClassName());
        // The call rates page is passed to the browser screen in EXTRA_URL.
        assertEquals(ApiEndpoints.callingRatesUrl, rates.getStringExtra(BrowserToolbarActivity.EXTRA_URL));
        tap(menu.getChildAt(6));
        // "Rate us" opens the store page for the app's package.
        assertEquals("market://details?id=net.syladex.indiacall", nextScreen().getDataString());
    }
}
