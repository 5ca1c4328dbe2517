package net.syladex.yolocall.cloud.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collections;

import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigManagerTest extends BackendTest {

    private static final String KEY = "file_key_cloud_app_config";

    @BeforeClass
    public static void noFetchInFlight() throws Exception {
        // A new process has no fetch in flight; an earlier test's Application may have left one
        // whose reply was dropped with that test's main looper.
        Field fetching = CloudConfigManager.class.getDeclaredField("fetching");
        fetching.setAccessible(true);
        fetching.set(CloudConfigManager.getInstance(), false);
    }

    @Test
    public void applicationStartFetchesAndCachesTheConfig() throws Exception {
        // YoloCallApplication.onCreate has started the fetch; wait for its reply.
        for (int i = 0; i < 100 && !CacheHelper.contains(KEY); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CloudConfigResponse cached = CacheHelper.getOrDefault(KEY, null);
        assertNotNull("cloud config not cached", cached);
        assertEquals(Collections.singletonList("127.0.0.1"), cached.getSipServers());
        assertEquals(60 * 60 * 1000L, cached.getCloudUpdateDelayMs());
    }
}
