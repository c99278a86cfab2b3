/*
 * Streams src into dst in 8 KB blocks, creating dst's parent folders first and overwriting any
 * existing dst. Both streams close even when a read or write throws, and the IOException goes to
 * the caller.
 */
package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file, creating the target's folders (cache names may hold '/').
 */
public class FileReadUtil {
    public static void copyFile(String src, String dst) throws IOException {
        File target = new File(dst);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
