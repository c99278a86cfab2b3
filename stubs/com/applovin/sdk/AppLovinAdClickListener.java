// Stand-in for AppLovin's ad click listener (outside, not rebuilt).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
