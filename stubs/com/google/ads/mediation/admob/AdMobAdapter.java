// Stand-in for Google Mobile Ads' AdMob mediation adapter (outside, not rebuilt): only its class
// is named, as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
