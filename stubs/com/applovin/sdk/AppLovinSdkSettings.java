// Stand-in for AppLovin's SDK settings (outside, not rebuilt): the defaults, nothing set.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
