package com.up.ads.eventcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.core.eventcache.DbSession;
import com.up.ads.user.core.SdkCore;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {
    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves on, so delayed work on the SDK's threads comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private long[] rows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(AdIdRegistry.TABLE + ".db").getPath(), null, 0);
        try (Cursor c = db.rawQuery("SELECT COUNT(*), MIN(failtime) FROM " + AdIdRegistry.TABLE, null)) {
            c.moveToFirst();
            return new long[]{c.getLong(0), c.getLong(1)};
        } finally {
            db.close();
        }
    }

    @Test
    public void eventsWaitForUserIdThenGoInOneBatchAndLeaveTheTable() throws Exception {
        String events = new URL(AdIdRegistry.URL_EVENTS).getPath();
        DbSession.open(context);
        DbSession.storeEvent("first", "{\"n\":1}");
        DbSession.storeEvent("second", "{\"n\":2}");
        Thread.sleep(300);
        assertEquals("no upload before a user id", 0, server.received(events).size());

        SdkCore.getInstance().start(context);
        waitFor(() -> server.received(events).size() == 1 && rows()[0] == 0);
        assertEquals("{\"n\":1}\n{\"n\":2}\n", server.received(events).get(0).bodyText());

        // a failed upload keeps the row, stamped with its failtime
        server.failWith = 500;
        long before = System.currentTimeMillis();
        DbSession.storeEvent("third", "{\"n\":3}");
        waitFor(() -> rows()[1] >= before);
        assertEquals(1, rows()[0]);
        assertTrue(server.received(events).size() > 1);
    }
}
