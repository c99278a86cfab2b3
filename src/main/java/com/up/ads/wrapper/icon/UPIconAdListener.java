/*
 * Four callbacks: the load outcome, then display and click once the icon is shown.
 */
package com.up.ads.wrapper.icon;

/**
 * Told what happens to an icon ad of IconAdWrapper.
 */
public interface UPIconAdListener {
    void onLoadSuccessed();

    void onLoadFailed();

    void onDisplayed();

    void onClicked();
}
