/*
 * Robolectric tests of buying credits against TestBackend.server, with Play billing's result set
 * per test through BillingClient.setTestPurchaseResult. Each test signs in a new Google account
 * numbered by USERS, so balances and orders from one test do not carry over. signIn waits for the
 * user and for the cloud flag to read off. reset restores unpaid billing, the cloud flag, the
 * network captured at sign-in, signs out and closes screens. The server's cloud map is reached by
 * reflection; tapCard, texts and js read the grid, the screen and the web view's last script.
 */
package net.syladex.yolocall.purchase;

import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.drawnAt;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.startApp;
import static net.syladex.yolocall.AppDriver.toast;
import static net.syladex.yolocall.AppDriver.touch;
import static net.syladex.yolocall.AppDriver.waitFor;
import static net.syladex.yolocall.home.HomeTestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.syladex.indiacall.R;
import net.syladex.yolocall.AppDriver;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.TestBackend;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.purchase2.RewardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Buying credits from Home: the native and the web purchase page, finishing a paid
 * purchase, unfinished orders, and the purchase reminder. Play billing answers unpaid unless a
 * test sets it; each test signs in its own Google account.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends BackendTest {

    /**
     * Only ever incremented, so sign-ins get "purchase-user-1", "purchase-user-2" and so on across
     * the class.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    /**
     * The active network as captured right after sign-in; tests set it to null to go offline and
     * then put this value back.
     */
    private static NetworkInfo online;

    @BeforeClass
    public static void fetchCloudConfigOnEveryLaunch() throws Exception {
        // Home then fetches the cloud config on every launch, so a test can switch the web page on.
        cloud().put("cloud_update_delay", 1L);
    }

    @Before
    public void signIn() {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.signInWithGoogle("purchase-user-" + USERS.incrementAndGet(), null);
        // Also waits for isPurchaseShowWeb to be false, so the reset value has replaced any web
        // setting from an earlier test before this one starts.
        waitFor(() -> auth.getCurrentUser() != null && !CloudConfigManager.getInstance().getConfig().isPurchaseShowWeb());
        online = connectivity().getActiveNetworkInfo();
    }

    @After
    public void reset() throws Exception {
        BillingClient.setTestPurchaseResult(BillingResponseCode.ITEM_UNAVAILABLE);
        cloud().put("purchase_show_web", false);
        // Restores the network even when a test failed while it was offline.
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        closeScreens();
    }

    /** The toolbar's credit opens the products; unpaid fails, paid adds credits, history lists it. */
    @Test
    public void nativePageBuysCreditsAndListsThem() {
        HomeActivity home = startApp();
        // Read before any purchase so that later checks compare against it by difference.
        long balance = RewardManager.getInstance().getCoinBalance();
        ((View) home.findViewById(R.id.a62).getParent()).performClick();
        FragmentActivity page = openNext(PurchaseNativeActivity.class);
        AdapterView<?> grid = page.findViewById(R.id.u4);
        // The four product cards load asynchronously.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // drawnAt makes R.id.a32 drawn so that its texts are included in texts(page).
        drawnAt(page.findViewById(R.id.a32));
        // These texts must appear next to each other in this exact order on the page.
        assertTrue(texts(page).contains("$4.99 | 550 | $5.49"));

        // Billing still answers ITEM_UNAVAILABLE from reset, whose code 4 is shown in the toast.
        tapCard(grid, 0);
        waitFor(() -> "Purchase failed (error 4)".equals(toast()));
        assertTrue(texts(page).contains("Purchase failed | Try again"));

        BillingClient.setTestPurchaseResult(BillingResponseCode.OK);
        // With billing now OK, the retry goes through R.id.a57.
        page.findViewById(R.id.a57).performClick();
        waitFor(() -> texts(page).contains("100 | Purchase successful"));
        // The first card adds 100 credits.
        assertEquals(balance + 100, RewardManager.getInstance().getCoinBalance());
        // Stays true after a cancelled purchase, as the last test checks.
        assertFalse(PurchaseOrderManager.getInstance().canShowAd());

        page.onBackPressed();
        settle(600);
        // After the paid purchase R.id.wg is GONE; in the unfinished-order test it is drawn.
        assertEquals(View.GONE, page.findViewById(R.id.wg).getVisibility());
        touch(page.findViewById(R.id.mw));
        // The history, opened with R.id.mw, lists the purchase as "+100 credits | " and ends with
        // its price.
        waitFor(() -> texts(page).startsWith("+100 credits | "));
        assertTrue(texts(page).endsWith("$0.99"));
    }

    /** With the cloud setting on, the credit tab opens the web page, which buys through its bridge. */
    @Test
    public void webPageBuysThroughItsBridge() throws Exception {
        // Set before startApp so that the fetch at launch, with its delay of 1, picks the flag up.
        cloud().put("purchase_show_web", true);
        HomeActivity home = startApp();
        waitFor(() -> CloudConfigManager.getInstance().getConfig().isPurchaseShowWeb());
        ((BottomNavigationBar) home.findViewById(R.id.lz)).selectTab(2);
        settle(600);
        home.findViewById(R.id.a4z).performClick();
        PurchaseWebActivity page = openNext(PurchaseWebActivity.class);
        // The shadow exposes the last loaded URL, the registered JavaScript interfaces and the
        // last evaluated script.
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(ApiEndpoints.buyProductsUrl, web.getLastLoadedUrl());
        // The bridge is registered under "android", and the test calls its methods directly.
        PurchaseWebActivity.WebJsBridge bridge = (PurchaseWebActivity.WebJsBridge) web.getJavascriptInterface("android");
        String uid = AuthManager.getInstance(page).getCurrentUser().getUid();

        // What the page does on load (the web view here runs no script).
        bridge.getIdAndToken();
        // The uid in quotes followed by a lowercase hex token, inside idAndtoken(...).
        waitFor(() -> js(web).matches("idAndtoken\\(\"" + uid + "\",\"[0-9a-f]+\"\\)"));
        bridge.queryNoPayOrder(0);
        // With no unfinished order, the answer has code 0.
        waitFor(() -> js(web).equals("articleRed(\"{\\\"code\\\":0,\\\"msg\\\":\\\"error\\\"}\")"));

        bridge.showLoading();
        bridge.pay("credit_550");
        waitFor(() -> "Purchase failed (error 4)".equals(toast()));
        assertNull(page.getSupportFragmentManager().findFragmentByTag("PurchaseWebActivity"));

        BillingClient.setTestPurchaseResult(BillingResponseCode.OK);
        long balance = RewardManager.getInstance().getCoinBalance();
        bridge.showLoading();
        bridge.pay("credit_550");
        // Buysuccess carries the bought product's credits, 550.
        waitFor(() -> js(web).equals("Buysuccess(\"550\")"));
        bridge.getCredit();
        settle(600);
        // getCredit reports the new balance: the balance read before plus 550.
        assertEquals("data(\"" + (balance + 550) + "\")", js(web));

        // Paid while offline: the page is told of the unfinished order and hands it back to finish.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Play answers OK, but with no network the server check fails, and the toast shows -17.
        bridge.pay("credit_100");
        waitFor(() -> "Purchase failed (error -17)".equals(toast()));
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        bridge.queryNoPayOrder(0);
        // Code 1 now: the offline purchase is still unfinished.
        waitFor(() -> js(web).startsWith("articleRed(\"{\\\"code\\\":1,"));
        bridge.queryNoPayOrder(1);
        waitFor(() -> js(web).startsWith("outstanding("));
        // In the script text the token follows purchaseToken and five characters, \":\"
        // (backslash, quote, colon, backslash, quote); the group keeps the run of hex digits and
        // dashes after them.
        String token = js(web).replaceAll(".*purchaseToken.....([-0-9a-f]+).*", "$1");
        // The order goes back as a JSON array with id 7, and the reply echoes id 7 with buy true.
        bridge.orderRetry("[{\"id\":7,\"purchaseToken\":\"" + token + "\",\"productId\":\"credit_100\"}]");
        waitFor(() -> js(web).startsWith("suceeful("));
        assertEquals("suceeful(\"{\\\"code\\\":1,\\\"msg\\\":\\\"response\\\",\\\"data\\\":[{\\\"buy\\\":true,\\\"id\\\":7}]}\")", js(web));
        // 550 from the first paid purchase plus 100 from the retried order gives 650 over the
        // balance read before.
        assertEquals(balance + 650, RewardManager.getInstance().getCoinBalance());
    }

    /** Rules: a card tap while an order is unfinished opens the list; a retry finishes it once. */
    @Test
    public void unfinishedOrderIsFinishedOnce() {
        HomeActivity home = startApp();
        long balance = RewardManager.getInstance().getCoinBalance();
        View credit = (View) home.findViewById(R.id.a62).getParent();
        credit.performClick();
        FragmentActivity page = openNext(PurchaseNativeActivity.class);
        AdapterView<?> grid = page.findViewById(R.id.u4);
        waitFor(() -> grid.getAdapter().getCount() == 4);

        // Paid on Play, but the phone is offline when the server should check it.
        BillingClient.setTestPurchaseResult(BillingResponseCode.OK);
        // Billing answers OK but the network is gone, so the purchase is paid on Play but not
        // checked by the server.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        tapCard(grid, 1);
        waitFor(() -> texts(page).contains("Purchase failed"));
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // Finishing the page means the next open loads the page and its orders again.
        page.finish();

        credit.performClick();
        FragmentActivity again = openNext(PurchaseNativeActivity.class);
        AdapterView<?> cards = again.findViewById(R.id.u4);
        waitFor(() -> cards.getAdapter().getCount() == 4);
        // R.id.wg is drawn now that an order is unfinished.
        drawnAt(again.findViewById(R.id.wg));
        tapCard(cards, 0);
        waitFor(() -> texts(again).startsWith("+550 credits | "));
        // Showing the unfinished list adds nothing to the balance.
        assertEquals(balance, RewardManager.getInstance().getCoinBalance());

        RecyclerView orders = again.findViewById(R.id.un);
        // R.id.yj on the first order row retries that order, which credits its 550.
        orders.getChildAt(0).findViewById(R.id.yj).performClick();
        waitFor(() -> texts(again).endsWith(" | Credited"));
        assertEquals(balance + 550, RewardManager.getInstance().getCoinBalance());

        // The same token again: the server credits nothing more and Play no longer owns it.
        orders.getChildAt(0).findViewById(R.id.yj).performClick();
        waitFor(() -> texts(again).endsWith(" | Not credited. Tap to retry."));
        assertEquals(balance + 550, RewardManager.getInstance().getCoinBalance());
        // R.id.fe and then R.id.mw lead to the history, which must list the order once, not twice.
        touch(again.findViewById(R.id.fe));
        settle(600);
        touch(again.findViewById(R.id.mw));
        waitFor(() -> texts(again).startsWith("+550 credits | "));
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.um)).getAdapter().getItemCount());
    }

    /** Rule: a cancelled purchase (Home opened by push action 2006) closes the flow and adds nothing. */
    @Test
    public void cancelledPurchaseAddsNothing() {
        // Push action 2006 opens the native purchase page straight from Home.
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("key_extra_action", 2006));
        FragmentActivity page = openNext(PurchaseNativeActivity.class);
        AdapterView<?> grid = page.findViewById(R.id.u4);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        long balance = RewardManager.getInstance().getCoinBalance();

        BillingClient.setTestPurchaseResult(BillingResponseCode.USER_CANCELED);
        tapCard(grid, 2);
        waitFor(() -> texts(page).contains("Purchase failed"));
        // No fragment is left under the tag "PurchaseWebActivity" once the flow ends.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("PurchaseWebActivity"));
        assertEquals(balance, RewardManager.getInstance().getCoinBalance());
        assertTrue(PurchaseOrderManager.getInstance().canShowAd());
    }

    /** From the second plain Home launch on, the reminder shows at most once in five days and opens the page. */
    @Test
    public void reminderOpensThePurchasePage() {
        // The first plain launch shows no reminder; the second does; the third shows none, since
        // it falls within the same five days.
        assertNull(startApp().getSupportFragmentManager().findFragmentByTag("purchase"));
        HomeActivity home = startApp();
        DialogFragment remind = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("purchase");
        assertEquals("Buy credits | Not now", String.join(" | ", AppDriver.texts(remind.getDialog().getWindow().getDecorView())));
        // R.id.a55 is clicked and must lead to the native purchase page.
        remind.getDialog().findViewById(R.id.a55).performClick();
        settle(600);
        openNext(PurchaseNativeActivity.class);
        assertNull(startApp().getSupportFragmentManager().findFragmentByTag("purchase"));
    }

    /**
     * Touches the card at that position and lets the billing flow run for 600 ms.
     */
    private static void tapCard(AdapterView<?> grid, int position) {
        touch(grid.getChildAt(position));
        settle(600);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cloud() throws Exception {
        // Reads BackendServer's private field "cloud" from the running server; renaming the field
        // makes this throw NoSuchFieldException.
        Field cloud = BackendServer.class.getDeclaredField("cloud");
        cloud.setAccessible(true);
        return (Map<String, Object>) cloud.get(TestBackend.server);
    }

    private static String js(ShadowWebView web) {
        // String.valueOf turns a null script into "null", so the string checks do not throw before
        // any script has run.
        return String.valueOf(web.getLastEvaluatedJavascript());
    }

    /** The visible texts of a screen, top to bottom, joined by " | ". */
    private static String texts(Activity activity) {
        // The decor view is laid out first so that the texts read are the ones on screen.
        return String.join(" | ", AppDriver.texts(AppDriver.layout(activity.getWindow().getDecorView())));
    }

}
