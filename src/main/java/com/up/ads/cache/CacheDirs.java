/*
 * Lays out cache folders under an app-private directory from the SDK context and maps URLs to
 * files in the URL cache folder. Each folder getter calls getBaseDir first, so the root exists
 * before its child is created. getFileForUrl and isCached both join getUrlCacheDir with
 * toFileName, so a URL always resolves to the same cache file.
 */
package com.up.ads.cache;

import com.up.ads.UpBaseSdk;
import com.up.ads.decode.AdConstants;

import java.io.File;
import java.net.URL;

public class CacheDirs
{
    private static File getBaseDir() {
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory when needed, and the mkdirs
        // check covers it having been removed since.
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

    public static File getFileForUrl(final String url) {
        final File urlCacheDir = getUrlCacheDir();
        return new File(urlCacheDir, toFileName(url));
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

    public static boolean isCached(final String url) {
        // Only existence is checked; files reach this folder after ResourceDownloader's md5 check
        // passes.
        return getFileForUrl(url).exists();
    }

    // Maps a URL (or "scheme:path" string) to a relative path without leading separators or "."/".." segments.
    protected static String toFileName(final String url) {
        String name = url;
        if (url.startsWith(AdConstants.URL_PREFIX) || url.startsWith(AdConstants.URL_PREFIX_ALT)) {
            try {
                // getPath drops the host and the query, so two URLs that differ only in these
                // share one cache file.
                name = new URL(url).getPath();
            } catch (Throwable t) {
                name = url;
            }
        } else {
            // Example: "res:/a/./b.zip" has ':' at index 3, giving "/a/./b.zip", which becomes
            // "a/b.zip" below.
            final int index = url.indexOf(":");
            name = url;
            if (index >= 0) {
                name = url.substring(index + 1);
            }
        }
        // Only leading backslashes are stripped; later ones stay inside a segment because the
        // split below uses '/' alone.
        while (name.startsWith("/") || name.startsWith("\\")) {
            name = name.substring(1);
        }
        final StringBuilder path = new StringBuilder();
        for (final String segment : name.split("/")) {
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
