/*
 * Load outcome only, with no placement, since there is one video instance.
 */
package com.up.ads.wrapper.video;

/** Hears whether the rewarded video became ready. */
public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
