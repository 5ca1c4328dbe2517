/*
 * Drives the app under Robolectric against the test backend to check the Home tab's second-number
 * list, buying with billing set to fail or succeed, renewing from the manage screen, expiry marks
 * under a shifted server clock, and picking an owned number to message a contact from. Each test
 * starts signed in with purchases set to succeed. Each test ends with purchases failing, the
 * server clock back on real time and every screen closed, so a test that changes either setting
 * leaves nothing behind for the next. Helpers such as buyNumber, rows and secondNumberTab come
 * from the static imports.
 */
package net.syladex.yolocall.secondnumber;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.secondnumber.NumbersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.TestBackend;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.contact.ContactDetailActivity;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.message.MessageChatListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Second numbers from the Home tab: the list, buying, renewing, and choosing one to message from. */
@RunWith(RobolectricTestRunner.class)
public class SecondNumberTest extends BackendTest {

    /**
     * Milliseconds in one day, used to build expected expiry dates; 30 * DAY is the one-month plan
     * a bought number is expected to get.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void signInPaying() {
        // Runs before the billing switch, so every test body starts signed in and able to pay
        // unless it sets a failing result itself.
        signIn();
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.OK);
    }

    @After
    public void reset() {
        // Puts billing back to failing, so a later test only pays if it asks to.
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        // expiredAndExpiringNumbersAreMarked moves the server clock back; this restores real time
        // even when that test fails midway.
        TestBackend.server.setClock(Clock.systemDefaultZone());
        closeScreens();
    }

    private static String validUntil(long millis) {
        // Builds the expected "Valid until" label in the default locale, for example "Valid until
        // Mar 05, 2025"; rows are checked with contains, so this pattern must match the text the
        // screens show.
        return "Valid until " + new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(millis);
    }

    @Test
    public void tabListsOwnNumbersWithTheirExpiry() throws Exception {
        String number = buyNumber();

        List<String> rows = rows(secondNumberTab());
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(number));
        // A newly bought number is expected to be valid for 30 days from now.
        assertTrue(rows.get(0), rows.get(0).contains(validUntil(System.currentTimeMillis() + 30 * DAY)));
    }

    @Test
    public void buyIsToldUnpaidThenGetsTheNumberWhenPaid() throws Exception {
        // Billing fails first, so the first Pay shows the error and the retry path can be checked.
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        HomeActivity home = secondNumberTab();
        tap(home, "Get a second number");
        BuySecondNumberActivity buy = next(BuySecondNumberActivity.class);
        tap(buy, "United States");
        String number = firstOffer(buy);
        tap(buy, number);
        // The "1 year" option shows only once the plan list has loaded, so waiting for it makes
        // the later taps safe.
        waitForText(buy, "1 year");
        // The month plan shows its list price and then its offer price, each on its own line.
        assertTrue(screen(buy), screen(buy).contains("1 month\n$6.99\n$4.99"));
        tap(buy, "$4.99");
        assertTrue(screen(buy).contains("Buy this number?\n" + number + "\n1 month  $4.99"));
        tap(buy, "Pay");
        waitForText(buy, "The payment did not go through.");

        // Billing succeeds from here on, so "Try again" followed by the same plan completes the
        // purchase of the same number.
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.OK);
        tap(buy, "Try again");
        tap(buy, "$4.99");
        tap(buy, "Pay");
        waitForText(buy, number + " is now your number.");
        tap(buy, "Done");
        assertTrue(buy.isFinishing());
        ((TwinklingRefreshLayout) home.findViewById(R.id.y1)).startRefresh();
        waitFor(() -> rows(home).size() == 1 && rows(home).get(0).contains(number));
    }

    @Test
    public void tooFewCreditsToPayWithCredits() throws Exception {
        HomeActivity home = secondNumberTab();
        tap(home, "Get a second number");
        BuySecondNumberActivity buy = next(BuySecondNumberActivity.class);
        tap(buy, "United States");
        tap(buy, firstOffer(buy));
        // Pays with 600 credits; the account is expected not to have that many, so the credit
        // payment fails.
        tap(buy, "600");
        waitForText(buy, "Paying with credits failed. Check your credit balance.");
        tap(buy, "Try again");
        waitForText(buy, "Choose a plan");
        // Going back to "Choose a plan" buys nothing, so Home still lists no numbers.
        assertTrue(rows(home).isEmpty());
    }

    @Test
    public void renewExtendsTheExpiryByThePlan() throws Exception {
        String number = buyNumber();
        HomeActivity home = secondNumberTab();
        // Opens the manage screen of the first row through the row's own views.
        home.findViewById(R.id.xw).findViewById(R.id.o_).performClick();
        SecNumManageActivity manage = next(SecNumManageActivity.class);
        assertTrue(screen(manage).contains(validUntil(System.currentTimeMillis() + 30 * DAY)));
        tap(manage, "Renew");
        BuySecondNumberActivity renew = next(BuySecondNumberActivity.class);
        tap(renew, "$4.99");
        assertTrue(screen(renew).contains("Renew this number?\n" + number));
        tap(renew, "Pay");
        tap(renew, "Done");
        // Passes the renew screen's result code to the manage screen by hand, which is the
        // Robolectric way of delivering an activity result; the manage screen must then finish
        // with RESULT_OK.
        shadowOf(manage).receiveResult(renew.getIntent(), shadowOf(renew).getResultCode(), null);
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());

        ((TwinklingRefreshLayout) home.findViewById(R.id.y1)).startRefresh();
        // Renewing a 30-day number with the month plan adds another 30 days, so the expiry becomes
        // 60 days from now.
        waitFor(() -> rows(home).get(0).contains(validUntil(System.currentTimeMillis() + 60 * DAY)));
    }

    @Test
    public void expiredAndExpiringNumbersAreMarked() throws Exception {
        // A number bought 31 days ago on a 30-day plan ran out a day ago.
        TestBackend.server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-31)));
        String expired = buyNumber();
        // A number bought 28 days ago still has 2 days left, close enough to be marked as expiring
        // soon.
        TestBackend.server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-28)));
        String expiring = buyNumber();
        TestBackend.server.setClock(Clock.systemDefaultZone());

        List<String> rows = rows(secondNumberTab());
        // The expired number is listed first and shows both labels, not only "Expired".
        assertTrue(rows.get(0), rows.get(0).contains(expired) && rows.get(0).contains("Expired | Expires soon"));
        assertTrue(rows.get(1), rows.get(1).contains(expiring)
                && rows.get(1).contains(validUntil(System.currentTimeMillis() + 2 * DAY) + " | Expires soon"));
    }

    @Test
    public void chooseAnOwnNumberToMessageAContactFrom() throws Exception {
        String number = buyNumber();
        ContactLinkEntity bob = new ContactLinkEntity();
        bob.contactId = "";
        bob.contactData = new ContactData("Bob", new PhoneNumber("US", 1, 2125550123L));
        boolean[] added = new boolean[1];
        // Waits for the LiveData from addContact to report loaded before starting the app, so Bob
        // is in the contact list when Home opens.
        ContactRepository.addContact(RuntimeEnvironment.getApplication(), bob).observeForever(r -> added[0] = r.isLoaded());
        waitFor(() -> added[0]);

        HomeActivity home = startApp();
        tap(home, "Bob");
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        detail.findViewById(R.id.yf).performClick();
        settle(300);
        // The owned number can be tapped only on the recreated screen, and it is shown in E.164
        // form.
        detail = recreate(detail);
        tap(detail, e164(number));
        MessageChatListActivity chat = next(MessageChatListActivity.class);
        assertTrue(screen(chat).contains("+1 (212) 555-0123"));
        // The chosen number is passed to the chat in the "from_number" extra, still in E.164 form.
        assertEquals(e164(number), chat.getIntent().getStringExtra("from_number"));
        assertFalse(chat.isFinishing());
    }
}
