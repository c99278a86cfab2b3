/*
 * Tests ReportManager against StandInServer. The first test checks that a report reaches the
 * server with its event name, custom params, app key, platform, device id and advertising id. The
 * second makes every request fail and steps the main looper's clock to show that retries come 3, 6
 * and 9 seconds after each failure, with a total of exactly four requests. reports polls the
 * server's log and awaitRetryPosted waits for the next delayed task.
 */
package com.up.ads.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.up.ads.AdsTestSupport;
import com.up.ads.UpBaseSdk;
import com.up.ads.config.HttpConstants;
import com.up.stubserver.CoreEndpoints;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // The static sContext is set to null before init, so every test's init starts from a null
        // context.
        ReflectionHelpers.setStaticField(UpBaseSdk.class, "sContext", null);
        UpBaseSdk.init(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls for up to 100 times 50 ms, that is 5 s, and returns whatever has arrived, so a
     * shortfall shows up in the caller's assertion.
     */
    private List<StandInServer.Request> reports(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.received(CoreEndpoints.reportPath()).size() < count; i++) {
            Thread.sleep(50);
        }
        return server.received(CoreEndpoints.reportPath());
    }

    /**
     * A zero next task time means nothing is scheduled yet; the loop waits up to 5 s for the retry
     * to be posted.
     */
    private static void awaitRetryPosted() throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void reportReachesServerDecodedWithItsParams() throws Exception {
        // Google's client refuses the main thread: init reads the id off it, reports read the cache
        String adId = Executors.newSingleThreadExecutor().submit(() -> AdvertisingIdClient.getAdvertisingIdInfo(null).getId()).get();
        // Reports read the cached id, so the test waits until AdViewHelper returns the same id as
        // Google's client.
        AdsTestSupport.waitUntil(() -> adId.equals(AdViewHelper.getAdId(RuntimeEnvironment.getApplication())));
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        ReportManager.getInstance().setEventName("level_end").addParams(params).send();

        Map<String, String> received = CoreEndpoints.reportParams(reports(1).get(0));
        assertEquals("level_end", received.get(HttpConstants.URL_PARAM_KEY));
        assertEquals("3", received.get("level"));
        assertEquals("app_key", received.get(HttpConstants.APP_KEY));
        assertEquals(HttpConstants.PLATFORM_VALUE, received.get(HttpConstants.PLATFORM_KEY));
        assertEquals(AdViewHelper.getDeviceId(RuntimeEnvironment.getApplication()), received.get(HttpConstants.DEVICE_ID_KEY));
        assertEquals(adId, received.get(HttpConstants.AD_ID_KEY));
    }

    @Test
    public void failedReportIsRetriedThreeTimesAfter3And6And9Seconds() throws Exception {
        server.failWith = 500;
        ReportManager.getInstance().setEventName("level_end").send();
        assertEquals(1, reports(1).size());
        for (int retry = 1; retry <= 3; retry++) {
            awaitRetryPosted();
            // For retry n the clock moves n times 3000 minus 1 ms, so the retry is still pending,
            // with n requests so far. One more millisecond fires it; for example, retry 2 fires at
            // 6000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(retry * 3000 - 1));
            assertEquals(retry, server.received(CoreEndpoints.reportPath()).size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(retry + 1, reports(retry + 1).size());
        }
        Thread.sleep(200);
        // After the fourth failure nothing is scheduled, and 60 s more of clock time brings no
        // fifth request.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(200);
        assertEquals(4, server.received(CoreEndpoints.reportPath()).size());
    }
}
