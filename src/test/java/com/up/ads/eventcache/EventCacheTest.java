/*
 * Follows CoreAnalytics events through the SQLite table AdIdRegistry.TABLE to the events upload on
 * StandInServer. While the server fails, the events stay as rows. After a connectivity broadcast,
 * both go up in one batch that names the product, the app key and the user, and their rows are
 * removed. A failed upload keeps its row, stamped with a failtime and a failure count. The second
 * test runs EventBatchQueue alone and counts its sends before it drops the batch.
 */
package com.up.ads.eventcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.config.HttpConstants;
import com.up.ads.eventcache.batch.EventBatchQueue;
import com.up.ads.tool.analytics.CoreAnalytics;
import com.up.ads.user.core.SdkCore;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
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

    /**
     * Allows 10 s of wall-clock time, moving the main looper 20 ms per round so delayed work comes
     * due.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves on, so delayed work on the SDK's threads comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The event's rows, their lowest failtime and most failures; -1 rows while the table is not there yet. */
    private long[] rows(String name) {
        File file = context.getDatabasePath(AdIdRegistry.TABLE + ".db");
        if (!file.exists()) {
            return new long[]{-1, 0, 0};
        }
        // Flags 0 is OPEN_READWRITE. The database is opened and closed again on every poll, and an
        // SQLiteException, as when the file exists but the table does not, also yields -1 rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, 0);
        try (Cursor c = db.rawQuery("SELECT COUNT(*), MIN(failtime), MAX(extra_int) FROM " + AdIdRegistry.TABLE
                + " WHERE " + AdIdRegistry.COLUMN_KEY + "=?", new String[]{name})) {
            c.moveToFirst();
            return new long[]{c.getLong(0), c.getLong(1), c.getLong(2)};
        } catch (SQLiteException e) {
            return new long[]{-1, 0, 0};
        } finally {
            db.close();
        }
    }

    @Test
    public void eventsWaitForUserIdThenGoInOneBatchAndLeaveTheTable() throws Exception {
        String events = new URL(AdIdRegistry.URL_EVENTS).getPath();
        // While every request gets a 503, no user id is obtained, so the events can only pile up
        // in the table.
        server.failWith = 503;
        CoreAnalytics.init(context, "product", "key", true);
        CoreAnalytics.logEvent("first", "{\"n\":1}");
        CoreAnalytics.logEventMap("second", Collections.singletonMap("n", "2"));
        waitFor(() -> rows("first")[0] == 1 && rows("second")[0] == 1);
        // The extra 200 ms gives an upload time to happen if one were going to, so the zero count
        // below means something.
        Thread.sleep(200);
        assertEquals("no upload before a user id", 0, server.received(events).size());

        // the user id comes with the network
        server.failWith = 0;
        // The connectivity broadcast makes the SDK try again now that the server answers normally.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> rows("first")[0] == 0 && rows("second")[0] == 0);
        // Each event is one JSON line with "key" and "value", where value is the event's JSON as a
        // string; the map from logEventMap becomes {"n":"2"} with a string value.
        String both = "{\"key\":\"first\",\"value\":\"{\\\"n\\\":1}\"}\n{\"key\":\"second\",\"value\":\"{\\\"n\\\":\\\"2\\\"}\"}\n";
        StandInServer.Request sent = null;
        for (StandInServer.Request batch : server.received(events)) {
            // Keeps the last received batch whose body contains both lines.
            sent = batch.bodyText().contains(both) ? batch : sent;
        }
        // the batch names the product and the user
        Uri query = Uri.parse("?" + sent.query);
        assertEquals("product", query.getQueryParameter(HttpConstants.PRODUCT_ID_KEY));
        assertEquals("key", query.getQueryParameter(HttpConstants.APP_KEY));
        assertEquals(SdkCore.getInstance().getAdId(), query.getQueryParameter(HttpConstants.USER_ID_KEY));

        // a failed upload keeps the row, stamped with its failtime and counted (over 16 drop it)
        server.failWith = 500;
        long before = System.currentTimeMillis();
        CoreAnalytics.log("third");
        // A failtime at or after the start time shows this row was stamped by this failure; there
        // must then be one row with a count of 1.
        waitFor(() -> rows("third")[1] >= before);
        assertEquals(1, rows("third")[0]);
        assertEquals(1, rows("third")[2]);
    }

    @Test
    public void batchQueueWithoutListenerRetriesAFailedSendThenDropsTheBatch() throws Exception {
        String events = new URL(AdIdRegistry.URL_EVENTS).getPath();
        server.failWith = 500;
        EventBatchQueue queue = new EventBatchQueue();
        Map<String, Object> row = new HashMap<>();
        row.put(AdIdRegistry.COLUMN_ID, 1);
        row.put(AdIdRegistry.COLUMN_VALUE, "{\"no\":\"listener\"}");
        // The row is wrapped in a new ArrayList so the queue gets a list of its own.
        queue.addItems(new ArrayList<>(Collections.singletonList(row)));
        // the first send and three resends, then the batch is given up
        waitFor(() -> queue.size() == 0);
        // Only requests whose body contains "listener" count; 4 means the first send and three
        // resends, as the comment above says.
        assertEquals(4, server.received(events).stream().filter(r -> r.bodyText().contains("listener")).count());
    }
}
