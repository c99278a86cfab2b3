// Stand-in for Nend's reward item (outside, not rebuilt): the app reads nothing from it.
package net.nend.android;

/**
 * Empty here; the real Nend reward item gives the currency name and amount.
 */
public class NendAdRewardItem {
}
