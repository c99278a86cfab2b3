// Stand-in for the Vungle SDK's AdConfig (outside, not rebuilt): play settings, the defaults.
package com.vungle.warren;

/**
 * Empty in this stub, unlike the real Vungle AdConfig, which carries play settings such as muting.
 */
public class AdConfig {
}
