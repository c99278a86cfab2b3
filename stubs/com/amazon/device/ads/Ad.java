// Stand-in for Amazon Mobile Ads' Ad (outside, not rebuilt): the ad a callback is about.
package com.amazon.device.ads;

public interface Ad {
}
