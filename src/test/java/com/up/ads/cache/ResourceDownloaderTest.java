/*
 * Runs ResourceDownloader against StandInServer. Each test serves files through
 * InfraEndpoints.putFile, loads a registry JSON into AdAdapterRegistry and starts the download. It
 * then polls with waitFor, which moves the main looper's clock so delayed retries come due. The
 * cases are: a zip package checked by md5 and unpacked into the resource directory; a house-ad
 * file whose md5 does not match until the served bytes are corrected; a file cached without any
 * md5; and a file fetched again after three 404s.
 */
package com.up.ads.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.up.ads.UpBaseSdk;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.stubserver.InfraEndpoints;
import com.up.stubserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {
    /**
     * This is the URL prefix for files served by InfraEndpoints; requests to it show up in
     * server.received under InfraEndpoints.FILES plus the file name.
     */
    private static final String FILES = "https://playable.upads.example" + InfraEndpoints.FILES;
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String md5(byte[] data) throws Exception {
        // Gives lowercase hex: signum 1 keeps the digest positive, and %032x pads with zeros so a
        // digest with a leading zero byte still has 32 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20 s deadline counts wall-clock time, not the looper's, so the loop fails with
        // "timed out" even while the shadow clock keeps moving.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves on, so the delayed retry comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The short real sleep gives the download threads time to run between looper steps.
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadsCheckedPackageUnzipsItAndRetriesAFileWithABadMd5() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pack/inside.txt"));
            out.write("inside".getBytes("UTF-8"));
        }
        byte[] image = "the house ad's image".getBytes("UTF-8");
        InfraEndpoints.putFile("t/res.zip", zip.toByteArray());
        // The bytes served differ from image, whose md5 and length the config gives, so the first
        // fetch of this file fails its check.
        InfraEndpoints.putFile("t/play.png", "damaged on the way".getBytes("UTF-8"));
        JSONObject registry = new JSONObject().put("resource_url", FILES + "t/res.zip")
                .put("resource_md5", md5(zip.toByteArray())).put("resource_size", zip.size())
                .put("inner_ads", new JSONArray().put(new JSONObject().put("main_res_url", FILES + "t/play.png")
                        .put("main_res_size", image.length).put("main_res_md5", md5(image))));
        UpBaseSdk.init(RuntimeEnvironment.getApplication(), true);

        // the ad config arrives
        AdAdapterRegistry.getInstance().load(registry);
        ResourceDownloader.getInstance().startDownload();
        final File unzipped = new File(CacheDirs.getResourceDir(), "pack/inside.txt");
        // Waits until the package has been unpacked and the bad file has been requested exactly
        // once.
        waitFor(() -> unzipped.exists() && server.received(InfraEndpoints.FILES + "t/play.png").size() == 1);
        assertEquals("inside", new String(Files.readAllBytes(unzipped.toPath()), "UTF-8"));
        // A file that fails its md5 check must not end up in the cache.
        assertTrue(!CacheDirs.isCached(FILES + "t/play.png"));

        // Once the right bytes are served, the delayed retry that waitFor brings due caches them;
        // the request count of 2 below proves there was exactly one retry.
        InfraEndpoints.putFile("t/play.png", image);
        waitFor(() -> CacheDirs.isCached(FILES + "t/play.png"));
        assertArrayEquals(image, Files.readAllBytes(CacheDirs.getFileForUrl(FILES + "t/play.png").toPath()));
        assertEquals(2, server.received(InfraEndpoints.FILES + "t/play.png").size());
    }

    @Test
    public void cachesAHouseAdFileWhoseConfigGivesNoMd5() throws Exception {
        byte[] image = "an image without md5".getBytes("UTF-8");
        InfraEndpoints.putFile("t/nomd5.png", image);
        UpBaseSdk.init(RuntimeEnvironment.getApplication(), true);
        // The entry has no main_res_md5 key, yet the file is cached after a single request.
        AdAdapterRegistry.getInstance().load(new JSONObject().put("inner_ads", new JSONArray()
                .put(new JSONObject().put("main_res_url", FILES + "t/nomd5.png").put("main_res_size", image.length))));
        ResourceDownloader.getInstance().startDownload();
        waitFor(() -> CacheDirs.isCached(FILES + "t/nomd5.png"));
        assertEquals(1, server.received(InfraEndpoints.FILES + "t/nomd5.png").size());
    }

    @Test
    public void aFileWhoseDownloadFailsLastIsFetchedAgainAfterTheDelay() throws Exception {
        byte[] image = "served only later".getBytes("UTF-8");
        UpBaseSdk.init(RuntimeEnvironment.getApplication(), true);
        AdAdapterRegistry.getInstance().load(new JSONObject().put("inner_ads", new JSONArray()
                .put(new JSONObject().put("main_res_url", FILES + "t/late.png").put("main_res_size", image.length))));
        ResourceDownloader.getInstance().startDownload();
        // not there yet: each of the three attempts gets a 404
        waitFor(() -> server.received(InfraEndpoints.FILES + "t/late.png").size() == 3);

        // The file is only served after the three failed attempts, so caching it proves another
        // fetch came after the delay that waitFor moves past 250 ms at a time.
        InfraEndpoints.putFile("t/late.png", image);
        waitFor(() -> CacheDirs.isCached(FILES + "t/late.png"));
        assertArrayEquals(image, Files.readAllBytes(CacheDirs.getFileForUrl(FILES + "t/late.png").toPath()));
    }
}
