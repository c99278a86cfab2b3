/*
 * Ten package-private static getters, each returning the empty string literal. A caller reading
 * any index receives a non-null value of length zero.
 */
package com.up.ads.codec;

/** No id of this source is read anywhere, so each one is empty. */
final class AdIdSourceSixteen {
    /**
     * Null never comes back, so no null guard is needed.
     */
    static String fetchId1() { return ""; }
    static String fetchId2() { return ""; }
    static String fetchId3() { return ""; }
    static String fetchId4() { return ""; }
    static String fetchId5() { return ""; }
    static String fetchId6() { return ""; }
    static String fetchId7() { return ""; }
    static String fetchId8() { return ""; }
    static String fetchId9() { return ""; }
    static String fetchId10() { return ""; }
}
