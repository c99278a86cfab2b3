/*
 * Null-safe front for an ad's FrequencyController: without one, showing is always allowed and
 * recording a show does nothing.
 */
package com.up.ads.frequency;

import com.up.ads.model.AdItem;

public class FrequencyHelper {
    public static boolean canShow(AdItem ad) {
        FrequencyController fc = ad.getFrequency();
        if (fc != null) {
            return fc.canShow();
        }
        return true;
    }

    public static void recordShown(AdItem ad) {
        FrequencyController fc = ad.getFrequency();
        if (fc != null) {
            fc.recordShown();
        }
    }
}
