// Stand-in for the Vungle SDK's BuildConfig (outside, not rebuilt): the version field the app
// reads, the stand-in's.
package com.vungle.warren;

public final class BuildConfig {
    public static final String VERSION_NAME = "stand-in";
}
