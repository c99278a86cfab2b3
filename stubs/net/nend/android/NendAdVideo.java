// Stand-in for Nend's video ad base (outside, not rebuilt): the ad a video callback is about.
package net.nend.android;

public abstract class NendAdVideo {
}
