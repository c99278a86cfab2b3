// Stand-in for Amazon Mobile Ads' AdProperties (outside, not rebuilt): the loaded ad's
// properties; the app reads none.
package com.amazon.device.ads;

/**
 * Has no members here, unlike the library's class, which describes the loaded ad.
 */
public final class AdProperties {
}
