/*
 * Plain mutable data holder with public fields. toString logs the key fields but leaves out the
 * description, the click-tracking URL and the two exposure URLs.
 */
package com.up.ads.wrapper.icon;

/**
 * One icon ad from the ad config: its GIF, texts, where a click goes and the URLs pinged on a show
 * and a click.
 */
public class AdInfo {
    public int weight;
    /** 2 makes the whole view open the ad; otherwise only the title does. */
    public int clickType;
    public String detailUrl, packageName, clickTrackUrl, imageUrl, title, description;
    public String firstExposureUrl, secondExposureUrl;

    @Override
    public String toString() {
        return "AdInfo{weight=" + weight + ", clickType=" + clickType + ", packageName=" + packageName
                + ", title=" + title + ", imageUrl=" + imageUrl + ", detailUrl=" + detailUrl + "}";
    }
}
