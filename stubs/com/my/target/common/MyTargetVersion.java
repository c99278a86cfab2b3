// Stand-in for myTarget's version holder (outside, not rebuilt): the version SdkVersionChecker reads.
package com.my.target.common;

public final class MyTargetVersion {
    public static final String VERSION = "stand-in";
}
