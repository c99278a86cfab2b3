// Stand-in for AppLovin's ad (outside, not rebuilt): a loaded ad and the zone it came from.
package com.applovin.sdk;

public final class AppLovinAd {
    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
