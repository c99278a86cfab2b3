package com.up.ads.decode;

class StringDecoder {
    StringDecoder() {
    }

    /**
     * Null or empty input gives "". Each value is taken mod 10000. A non-zero thousands digit
     * divides the last three digits, so 3195 gives 195 / 3 = 65. Otherwise offset is subtracted.
     * Bytes become a String in the platform default charset.
     */
    static String decodeChars(int[] DecodeStr, int offset) {
        if (DecodeStr != null && DecodeStr.length != 0) {
            byte[] bytes = new byte[DecodeStr.length];

            for (int i = 0; i < DecodeStr.length; ++i) {
                int number = DecodeStr[i] % 10000;
                int big = number / 1000;
                int small = number % 1000;
                if (big != 0) {
                    bytes[i] = (byte) (small / big);
                } else {
                    bytes[i] = (byte) (small - offset);
                }
            }

            return new String(bytes);
        } else {
            return "";
        }
    }
}
