package com.telnoto.leroymerlin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.downloadservice.DownloadService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the Robolectric tests: the feed server stand-in serves, the host binds the download
 * service, and the statics that the app keeps for its process are cleared after each test (each
 * test is a new process for the app).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startFeeds() {
        // Runs once before the tests of each class.
        feeds.FeedServer.start();
    }

    @After
    public void clearProcessState() throws Exception {
        // These statics outlive a test within the same JVM; resetting them gives each test fresh
        // state.
        setStatic(SharedHelper.class, "_instance", null);
        setStatic(LeroyMerlinApplication.class, "EXTERNAL_STORAGE_DIR", null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What Android does for bindService: hands the service's binder to the connection; as on
     * Android, unbindService does not call onServiceDisconnected.
     */
    protected static DownloadService bindDownloadService() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Matches the platform, where unbinding does not report a disconnect.
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        // Any bindService call for this component receives this service's binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DownloadService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds (loaders and downloads run on real threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 200 rounds of 50 ms, about 10 s.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition that never held fails with this message.
        assertTrue("condition not reached", condition.call());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields are private.
        field.setAccessible(true);
        field.set(null, value);
    }
}
