package com.up.ads.cache;

import com.up.ads.UpBaseSdk;
import com.up.ads.decode.AdConstants;

import java.io.File;
import java.net.URL;

/**
 * Locates the cache directories under the app's private storage, creating each one on demand, and
 * maps URLs to relative file names inside them.
 */
public class CacheDirs
{
    private static File getBaseDir() {
        final File dir = UpBaseSdk.getContext().getDir(AdConstants.CACHE_ROOT_DIR, 0);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDownloadDir() {
        final File baseDir = getBaseDir();
        final File file = new File(baseDir, AdConstants.DOWNLOAD_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The returned file may not exist yet; isCached is true only once something has been written
     * at this path.
     */
    public static File getFileForUrl(final String s) {
        final File urlCacheDir = getUrlCacheDir();
        final File file = new File(urlCacheDir, toFileName(s));
        return file;
    }

    public static File getResourceDir() {
        final File baseDir = getBaseDir();
        final File file = new File(baseDir, AdConstants.RESOURCE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getUrlCacheDir() {
        final File baseDir = getBaseDir();
        final File file = new File(baseDir, AdConstants.URL_CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean isCached(final String s) {
        return getFileForUrl(s).exists();
    }

    // Maps a URL (or "scheme:path" string) to a relative path without leading separators or "."/".." segments.
    protected static String toFileName(final String file) {
        String file2 = file;
        // A URL keeps only its path, so URLs that differ only in host or query map to the same
        // file.
        if (file.startsWith(AdConstants.URL_PREFIX) || file.startsWith(AdConstants.URL_PREFIX_ALT)) {
            try {
                file2 = new URL(file).getPath();
            } catch (Throwable t) {
                file2 = file;
            }
        } else {
            final int index = file.indexOf(":");
            file2 = file;
            if (index >= 0) {
                file2 = file.substring(index + 1);
            }
        }
        // Leading separators are stripped so that new File(dir, name) resolves under dir.
        while (file2.startsWith("/") || file2.startsWith("\\")) {
            file2 = file2.substring(1);
        }
        final StringBuilder path = new StringBuilder();
        // Only '/' separates segments. For an input matching neither prefix, "res:/x/./y.png"
        // becomes "x/y.png".
        for (final String segment : file2.split("/")) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                continue;
            }
            if (path.length() > 0) {
                path.append('/');
            }
            path.append(segment);
        }
        return path.toString();
    }
}
