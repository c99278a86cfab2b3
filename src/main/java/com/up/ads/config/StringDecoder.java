/*
 * Rebuilds a string from an array of packed integers, one byte per integer, taking each byte
 * either from a divisor packed into the number itself or from the shared key.
 */
package com.up.ads.config;

class StringDecoder {
    /**
     * 解码：取每个整数的后四位，千位为除数，后三位为数值。
     * 除数非零时取商作为字节，否则用数值减去密钥。
     */
    static String decodeString(int[] encodedArray, int decryptKey) {
        if (encodedArray == null || encodedArray.length == 0) {
            return "";
        }

        byte[] decodedBytes = new byte[encodedArray.length];

        for (int index = 0; index < encodedArray.length; index++) {
            // Only the last four decimal digits count: 12345 gives 2345, so divisor 2 and value
            // 345 give (byte) 172, while 10072 with key 7 gives 72 − 7 = 65.
            int decimalValue = encodedArray[index] % 10000;

            int quotient = decimalValue / 1000;
            int remainder = decimalValue % 1000;

            if (quotient != 0) {
                int deobfuscatedValue = remainder / quotient;
                decodedBytes[index] = (byte) deobfuscatedValue;
            } else {
                decodedBytes[index] = (byte) (remainder - decryptKey);
            }
        }

        // The bytes are turned into text with the platform's default charset.
        return new String(decodedBytes);
    }
}
