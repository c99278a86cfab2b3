/*
 * Reads the zip as a stream, entry by entry, resolving each name to a canonical path under destDir
 * and copying its bytes out. The first entry that resolves outside destDir ends the unzip with
 * FAILED, and the entries before it stay written. Any I/O error ends it the same way through the
 * catch.
 */
package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip into a folder. Returns UNZIPPED (3) when every entry was written, FAILED (0)
 * otherwise; entries that would land outside the folder fail it.
 */
public class UnZipper {
    public static final int FAILED = 0;
    public static final int UNZIPPED = 3;

    public static int unzip(String zipPath, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            File dir = new File(destDir).getCanonicalFile();
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Canonical paths collapse ".." and links, so a name like "a/../../x" resolves
                // above dir and is caught by the check below.
                File out = new File(dir, entry.getName()).getCanonicalFile();
                // The separator suffix keeps a sibling such as "dest2" from passing as inside
                // "dest"; an entry that resolves to dir itself also fails.
                if (!out.getPath().startsWith(dir.getPath() + File.separator)) {
                    return FAILED;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zip.read returns only the current entry's bytes and gives -1 at the end of
                    // the entry, so each file gets exactly its own content.
                    while ((n = zip.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return UNZIPPED;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILED;
        }
    }
}
