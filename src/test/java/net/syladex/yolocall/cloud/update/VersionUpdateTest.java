package net.syladex.yolocall.cloud.update;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.TestBackend;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update prompt on Home: the cloud config announces a forced or a suggested
 * update, the app takes it up on its next start, and Home shows the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends BackendTest {

    private static final String ABOUT = "You have version 10466 of net.syladex.indiacall.";

    @BeforeClass
    public static void noFetchInFlight() throws Exception {
        // An earlier test's Application may have left a fetch whose reply went to its dropped looper.
        Field fetching = CloudConfigManager.class.getDeclaredField("fetching");
        fetching.setAccessible(true);
        fetching.set(CloudConfigManager.getInstance(), false);
    }

    @After
    public void close() {
        TestBackend.server.setUpdateVersions(0, 0);
        tearDown();
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        announce(10466, 0);
        signIn();
        HomeActivity home = startApp();
        Dialog prompt = dialog(home, "version");
        assertEquals(Arrays.asList("Version 10466 is available", "· " + ABOUT + " This version can no longer be used.",
                "Update now"), texts(prompt.getWindow().getDecorView()));
        assertFalse(prompt.findViewById(R.id.img_version_close).isShown());
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        tap(prompt.findViewById(R.id.tv_version_btn));
        Intent download = nextScreen();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(TestBackend.server.getPort(), download.getData().getPort());
        assertEquals("/download", download.getData().getPath());
        assertTrue(prompt.isShowing());
    }

    /** A suggested update can be closed and is offered again on another day only. */
    @Test
    public void suggestedUpdateOncePerDay() {
        announce(0, 10466);
        signIn();
        HomeActivity home = startApp();
        Dialog prompt = dialog(home, "version");
        assertEquals("· " + ABOUT + " Update for the latest fixes.", texts(prompt.getWindow().getDecorView()).get(1));
        tap(prompt.findViewById(R.id.img_version_close));
        assertNull(dialog(home, "version"));

        new VersionUpdateChecker(home.getSupportFragmentManager()).checkVersion();
        assertNull(dialog(home, "version"));
        CacheHelper.put(VersionUpdateChecker.SUGGEST_SHOW_TIME_KEY, System.currentTimeMillis() - 86400000L);
        new VersionUpdateChecker(home.getSupportFragmentManager()).checkVersion();
        assertNotNull(dialog(home, "version"));
    }

    /**
     * The server announces these versions; the config fetched at this start is then an hour old, so
     * the next start fetches again (as YoloCallApplication does) and caches the new one.
     */
    private static void announce(int force, int suggest) {
        waitFor(() -> CacheHelper.contains("file_key_cloud_app_config"));
        TestBackend.server.setUpdateVersions(force, suggest);
        CacheHelper.put("file_key_cloud_app_update_time", System.currentTimeMillis() - 3600_001L);
        CloudConfigManager.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
        waitFor(() -> CloudConfigManager.getInstance().getConfig().getForceVersion() == force
                && CloudConfigManager.getInstance().getConfig().getSuggestVersion() == suggest);
    }
}
