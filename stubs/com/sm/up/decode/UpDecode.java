// Stand-in for the report-body encoder (outside, can't be had): a real, reversible encoding of
// our own (the text's UTF-8 bytes XOR-ed with a rolling key, then Base64) that the stand-in
// server reads back with decode().
package com.sm.up.decode;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UpDecode {
    private static final byte[] DEFAULT_KEY = "up".getBytes(StandardCharsets.UTF_8);

    public static void initWithContext(Context context) {
    }

    public static String encodeTextForString(String text, String key) {
        return Base64.getEncoder().encodeToString(mix(text.getBytes(StandardCharsets.UTF_8), key));
    }

    /** The way back, for the stand-in server. */
    public static String decode(String encoded, String key) {
        return new String(mix(Base64.getDecoder().decode(encoded.trim()), key), StandardCharsets.UTF_8);
    }

    private static byte[] mix(byte[] data, String key) {
        byte[] k = key == null || key.isEmpty() ? DEFAULT_KEY : key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length] ^ (i & 0x7f));
        }
        return out;
    }
}
