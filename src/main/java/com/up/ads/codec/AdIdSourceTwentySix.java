/*
 * Only five package-private static getters, each returning an empty literal.
 */
package com.up.ads.codec;

/** No id of this source is read anywhere, so each one is empty. */
final class AdIdSourceTwentySix {
    /**
     * Non-null for every index, so isEmpty suffices.
     */
    static String fetchId1() { return ""; }
    static String fetchId2() { return ""; }
    static String fetchId3() { return ""; }
    static String fetchId4() { return ""; }
    static String fetchId5() { return ""; }
}
