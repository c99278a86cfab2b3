// Stand-in for AdColony's ad options (outside, not rebuilt): the dialogs the app turns off.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    /**
     * The flag is ignored here; AdColony keeps it.
     */
    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
