/*
 * A plain holder of public fields with no logic. Each image has a url, a size and an md5 field,
 * and the three are matched by their main, alt or extra prefix.
 */
package com.up.ads.adapter.core;

/**
 * One house ad from the ad config: its three images (main = the play button, alt = portrait,
 * extra = landscape; each with size and md5 for the download), where a click goes and how the
 * screen behaves.
 */
public class AdInfo {
    public int weight;
    public String mainResUrl, altResUrl, extraResUrl;
    /**
     * A size and the md5 of the same prefix describe the file at the url with that prefix.
     */
    public long mainResSize, altResSize, extraResSize;
    public String mainResMd5, altResMd5, extraResMd5;
    /** Seconds before the close button shows; 0 shows it at once. */
    public long autoCloseSeconds;
    /** "left" puts the close button on the left. */
    public String position;
    /** 2 makes the whole image open the ad. */
    public int clickMode;
    public String pkg;
    /** Opened on a click. */
    public String url;
    /** Pinged on a click. */
    public String adKey;
}
