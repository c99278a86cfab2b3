/*
 * Five callbacks. Only a failure carries data, an int code; the other calls carry none.
 */
package com.up.ads.adapter.interstitial.inner;

/** What a house interstitial tells its adapter: loaded or failed, shown, closed, clicked. */
public interface InnerAdListener {
    void onLoaded();

    void onFailed(int code);

    void onShow();

    void onClose();

    void onClick();
}
