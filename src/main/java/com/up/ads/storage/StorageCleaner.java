/*
 * Does nothing while the SDK has no context. Otherwise, on a background thread, it first refreshes
 * the storage stats and then walks the cache root recursively, deleting old files. The whole
 * resource directory subtree is skipped.
 */
package com.up.ads.storage;

import android.content.Context;

import com.up.ads.UpBaseSdk;
import com.up.ads.cache.CacheDirs;
import com.up.ads.decode.AdConstants;
import com.up.ads.identity.AdResourceHelper;

import java.io.File;

/**
 * Clears the SDK's stale cache files at init: files under the SDK's cache directory untouched for
 * a week, but for the unzipped resource package, which ResourceDownloader does not fetch again.
 * It also measures the storage volume (StorageHelper) for the reports.
 */
public class StorageCleaner {
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000. The L on 7 keeps the product in
     * long arithmetic.
     */
    private static final long STALE_MS = 7L * 24 * 60 * 60 * 1000;

    public static void clean() {
        final Context context = UpBaseSdk.getContext();
        if (context == null) {
            return;
        }
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                StorageHelper.refreshStorageStats(context);
                // The cutoff is computed once, so every file in the walk is judged against the
                // same instant.
                deleteStale(context.getDir(AdConstants.CACHE_ROOT_DIR, Context.MODE_PRIVATE), System.currentTimeMillis() - STALE_MS);
            }
        });
    }

    private static void deleteStale(File dir, long before) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory. The equality check ends the
        // recursion at the resource dir, so nothing under it is touched, however old.
        if (files == null || dir.equals(CacheDirs.getResourceDir())) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteStale(file, before);
            } else if (file.lastModified() < before) {
                // Only files are deleted: emptied folders stay, and the result of delete is
                // ignored.
                file.delete();
            }
        }
    }
}
