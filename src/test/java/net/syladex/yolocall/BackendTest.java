package net.syladex.yolocall;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the tests that run the app against the backend replacement, started once for each test class. */
public abstract class BackendTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }
}
