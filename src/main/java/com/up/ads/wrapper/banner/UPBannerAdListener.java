/*
 * Two-event listener interface for banner impressions and user clicks.
 */
package com.up.ads.wrapper.banner;

/**
 * Told when a banner is shown in its view and when the user clicks it.
 */
public interface UPBannerAdListener {
    void onDisplayed();

    void onClicked();
}
