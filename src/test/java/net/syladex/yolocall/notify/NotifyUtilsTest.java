/*
 * One Robolectric test that posts the free-credit notification through
 * NotifyUtils.showCreditNotification and reads it back from the shadow NotificationManager under
 * tag "credit" and id 2. It first checks the notification's title, text, channel and an immutable
 * content intent. It then hands the saved intent to the running Home and expects the credit tab to
 * be visible. Next it checks that switching type 2 off with setNotifyEnabled, and signing out,
 * each keep the notice from being posted. tearDown runs after the test.
 */
package net.syladex.yolocall.notify;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local notifications: the free-credit notice, posted as the credit manager posts
 * it on the SDK the manifest targets, opens Home's credit tab; it stays away when switched off or
 * signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyUtilsTest extends BackendTest {

    @After
    public void close() {
        tearDown();
    }

    @Test
    public void creditNoticeOpensTheCreditTab() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        signIn();
        HomeActivity home = startApp();
        // Clears anything posted during startup, so a lookup by tag and id finds only this post.
        manager.cancelAll();
        NotifyUtils.showCreditNotification(app, new Intent(app, HomeActivity.class));
        Notification notice = shadowOf(manager).getNotification("credit", 2);
        assertEquals("Free credits", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your free credits are ready, come and claim them!", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("channel_id_google", notice.getChannelId());
        assertTrue(shadowOf(notice.contentIntent).isImmutable());
        // Robolectric does not fire the PendingIntent, so the intent it wraps is delivered to Home
        // by hand as a new intent.
        newIntent(home, shadowOf(notice.contentIntent).getSavedIntent());
        assertEquals("CreditFragment", visibleTab(home));

        manager.cancelAll();
        // Id 2 is the same one the notice is posted under; switching it off must suppress the
        // post.
        NotifyUtils.setNotifyEnabled(2, false);
        NotifyUtils.showCreditNotification(app, new Intent(app, HomeActivity.class));
        assertNull(shadowOf(manager).getNotification("credit", 2));
        // Switched back on before signing out, so the last check depends only on the sign-out.
        NotifyUtils.setNotifyEnabled(2, true);
        AuthManager.getInstance(app).logout();
        // Gives the logout time to finish before the notice is posted again.
        settle(100);
        NotifyUtils.showCreditNotification(app, new Intent(app, HomeActivity.class));
        assertNull(shadowOf(manager).getNotification("credit", 2));
    }
}
