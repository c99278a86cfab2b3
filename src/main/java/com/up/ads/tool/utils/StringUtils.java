/*
 * One helper that hashes a string to 32 lower-case hex characters.
 */
package com.up.ads.tool.utils;

import java.security.MessageDigest;

/** Text helpers. */
public class StringUtils {
    /** The lower-case hex MD5 of the text's UTF-8 bytes; "" if it can't be computed. */
    public static String getMd5Value(String text) {
        try {
            // A null text throws here and yields "", like any other failure.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives the same digits as the plain byte would, e.g. -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
