/*
 * Checks that StorageCleaner.clean deletes an eight-day-old temp file from the download directory.
 * It also checks that a new cache file and an equally old unpacked resource file are kept. The
 * test polls up to 10 s for the old file to disappear before asserting all three.
 */
package com.up.ads.storage;

import static org.junit.Assert.assertTrue;

import com.up.ads.UpBaseSdk;
import com.up.ads.cache.CacheDirs;
import com.up.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageCleanerTest {
    @Test
    public void staleCacheFilesAreClearedAndFreshOnesAndTheResourcePackageKept() throws Exception {
        // the SDK's start asks its servers: they are the stand-in here
        StandInServer server = StandInServer.start();
        UpBaseSdk.init(RuntimeEnvironment.getApplication(), true);
        File stale = new File(CacheDirs.getDownloadDir(), "old.ziptmp");
        File fresh = CacheDirs.getFileForUrl("https://playable.upads.example/files/house-1/play.png");
        // unzipped a week ago; ResourceDownloader's mark keeps it from fetching the package again
        File unzipped = new File(CacheDirs.getResourceDir(), "pack/inside.txt");
        stale.getParentFile().mkdirs();
        fresh.getParentFile().mkdirs();
        unzipped.getParentFile().mkdirs();
        stale.createNewFile();
        fresh.createNewFile();
        unzipped.createNewFile();
        assertTrue(stale.exists() && fresh.exists());
        // 8 days is 8 times 24 times 60 times 60 times 1000, which is 691,200,000 ms; the unpacked
        // file gets the same old timestamp, so only its location can explain why it survives.
        stale.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        unzipped.setLastModified(stale.lastModified());

        StorageCleaner.clean();
        long end = System.currentTimeMillis() + 10000;
        while (stale.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        server.stop();
        // The server is stopped first, so the assertion runs after the SDK's start requests have
        // had their answer.
        assertTrue(!stale.exists() && fresh.exists() && unzipped.exists());
    }
}
