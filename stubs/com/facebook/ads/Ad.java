// Stand-in for Facebook Audience Network's Ad (outside, not rebuilt): the ad a callback is about.
package com.facebook.ads;

public interface Ad {
}
