/*
 * Checks the shared cache helper with a plain long value, a list stored with the extra flag set,
 * and a missing key. The encrypted list is read back after the helper is set up again. Removing a
 * key must make it absent.
 */
package net.syladex.yolocall.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    /**
     * Each test needs the helper set up against the application before it stores anything.
     */
    @Before
    public void setUp() {
        CacheHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void plainEncryptedAndMissingValues() {
        // put returns true on success, and the long then reads back with its value rather than the
        // default of 0.
        assertTrue(CacheHelper.put("sp_test_count", 42L));
        assertEquals(42L, CacheHelper.getLong("sp_test_count", 0L));

        List<String> secret = Arrays.asList("token", "uid");
        // The third argument is true, the encrypted case the test's name refers to.
        assertTrue(CacheHelper.put("file_test_secret", secret, true));
        // Sets the helper up again, so the list must survive a fresh setup and still equal the
        // stored one.
        CacheHelper.init(RuntimeEnvironment.getApplication());
        assertEquals(secret, CacheHelper.getOrDefault("file_test_secret", null));

        // A key that was never stored yields the given default.
        assertEquals("none", CacheHelper.getString("sp_test_missing", "none"));
        assertTrue(CacheHelper.remove("sp_test_count"));
        assertFalse(CacheHelper.contains("sp_test_count"));
    }
}
