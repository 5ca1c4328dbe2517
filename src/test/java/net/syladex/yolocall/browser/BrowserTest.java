/*
 * Opens the in-app browser from About's privacy row and from the drawer's rates item, then checks
 * each page. The helper page reads the toolbar title, takes the URL the web view last loaded and
 * fetches it over HTTP. The test backend serves that page, so the HTML it returns can be checked.
 */
package net.syladex.yolocall.browser;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.supplement.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app browser: About's privacy row and the drawer's call rates open
 * their pages, which the backend replacement on this machine serves.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends BackendTest {

    /**
     * Signs out and closes every screen the test opened.
     */
    @After
    public void close() {
        tearDown();
    }

    @Test
    public void privacyAndRatesPagesOpenInTheApp() throws Exception {
        // Signs in before the start, so the app opens on Home.
        signIn();
        HomeActivity home = startApp();
        // Drawer item 7 opens About.
        AboutActivity about = openFromDrawer(home, 7, AboutActivity.class);
        // About's texts, top to bottom, must be its title, the release line and the privacy row.
        assertEquals(Arrays.asList("About", "release 1.0.466", "Privacy policy"), texts(about.getWindow().getDecorView()));
        // Taps the privacy row, which must start the browser with the privacy page.
        tap(about.findViewById(R.id.a6z));
        String privacy = page(openNext(BrowserToolbarActivity.class), "Privacy policy");
        assertTrue(privacy, privacy.contains("<h1>Privacy policy</h1>"));

        // Drawer item 5 opens the browser on the rates page.
        String rates = page(openFromDrawer(home, 5, BrowserToolbarActivity.class), "Calling Rates");
        assertTrue(rates, rates.contains("<tr><td>India</td><td>4 credits/min</td></tr>"));
    }

    /** Checks the browser's title and returns the page its web view loads, fetched from there. */
    private static String page(BrowserToolbarActivity browser, String title) throws Exception {
        assertEquals(title, browser.getToolbar().getTitle().toString());
        // The web view is the first child of the browser's container.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.a82)).getChildAt(0);
        // The page is fetched again from the URL the web view loaded, since the shadow web view
        // does not render it.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Any status other than 200 fails before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 and closed by the try block.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
