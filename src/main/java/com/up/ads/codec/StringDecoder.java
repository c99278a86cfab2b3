package com.up.ads.codec;

class StringDecoder {
    // Each slice encodes one byte: the thousands digit is a divisor, or 0 to subtract delta instead
    static String decode(int[] slices, int delta) {
        if (slices == null || slices.length == 0) return "";
        byte[] raw = new byte[slices.length];
        for (int i = 0; i < slices.length; i++) {
            int val = slices[i] % 10000;
            int head = val / 1000;
            int tail = val % 1000;
            if (head != 0) {
                raw[i] = (byte) (tail / head);
            } else {
                raw[i] = (byte) (tail - delta);
            }
        }
        return new String(raw);
    }
}
