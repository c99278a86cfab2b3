// Stand-in for Amazon Mobile Ads' AdSize (outside, not rebuilt): the banner sizes the app picks.
package com.amazon.device.ads;

/**
 * Carries no dimensions here, unlike the library's sizes.
 */
public final class AdSize {
    public static final AdSize SIZE_300x250 = new AdSize();
    public static final AdSize SIZE_320x50 = new AdSize();

    private AdSize() {
    }
}
