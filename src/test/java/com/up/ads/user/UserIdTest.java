package com.up.ads.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.prefs.SharedPrefs;
import com.up.ads.user.core.SdkCore;
import com.up.channel.UpAnalysis;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserIdTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Fails through an assertion after ten seconds rather than looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves on, so delayed work on the SDK's threads comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void userIdFailedOfflineIsFetchedAgainWhenTheNetworkReturnsThenBroadcastAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = new URL(AdIdRegistry.URL_USER_ID).getPath();
        // With 503 answers the first id request fails, so nothing is stored and getAdId stays
        // null.
        server.failWith = 503;
        SdkCore.getInstance().start(app);
        waitUntil(() -> server.received(path).size() == 1);
        // The pause gives any work that follows the failed answer time to finish before the check
        // that no id was kept.
        Thread.sleep(200);
        assertEquals(null, SdkCore.getInstance().getAdId());

        server.failWith = 0;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The test treats the success flag as the sign that the retried fetch has finished and
        // been stored.
        waitUntil(() -> SharedPrefs.getString(AdIdRegistry.PREF_CODE_OK) != null);

        String id = SdkCore.getInstance().getAdId();
        assertTrue(server.received(path).size() >= 2);
        Intent sent = null;
        // The last matching intent is kept, so the checks read the most recent id broadcast.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (AdIdRegistry.ACTION_AD_ID.equals(i.getAction())) {
                sent = i;
            }
        }
        assertEquals(id, sent.getStringExtra(AdIdRegistry.EXTRA_AD_ID));
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals(id, SharedPrefs.getString(AdIdRegistry.KEY_AD_ID));
        assertEquals("1", SharedPrefs.getString(AdIdRegistry.PREF_CODE_OK));
    }

    @Test
    public void storedUserIdIsKeptAtTheNextStartAndIsTheAnalyticsUserId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.getInstance().start(app);
        waitUntil(() -> SharedPrefs.getString(AdIdRegistry.PREF_CODE_OK) != null);
        String id = SdkCore.getInstance().getAdId();

        SdkCore.getInstance().start(app);
        Thread.sleep(200);
        // A single request across both starts shows that the second start used the stored id.
        assertEquals(1, server.received(new URL(AdIdRegistry.URL_USER_ID).getPath()).size());
        assertEquals(id, UpAnalysis.getUserId());
    }
}
