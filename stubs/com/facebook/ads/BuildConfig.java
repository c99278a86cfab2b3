// Stand-in for Facebook Audience Network's BuildConfig (outside, not rebuilt): the version field
// the app reads, the stand-in's.
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "stand-in";
}
