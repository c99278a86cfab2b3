// Stand-in for AdColony's zone (outside, not rebuilt): the zone a request was for.
package com.adcolony.sdk;

public class AdColonyZone {
    /**
     * No accessors here, unlike AdColony's zone, which reports its zone id.
     */
    AdColonyZone() {
    }
}
