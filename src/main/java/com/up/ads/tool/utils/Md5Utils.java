/*
 * Streams the file through MessageDigest in 8 KB blocks, then formats the 16 digest bytes as 32
 * hex characters. Any failure, such as a missing file, prints the stack trace and yields null.
 */
package com.up.ads.tool.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The md5 of a file as lower-case hex, the form the ad config gives; null if it can't be read.
 */
public class Md5Utils {
    public static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x formats a negative byte as unsigned, so (byte) -1 gives "ff" and every byte
                // gives exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
