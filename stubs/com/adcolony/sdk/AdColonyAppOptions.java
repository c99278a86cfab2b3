// Stand-in for AdColony's app options (outside, not rebuilt): the consent settings the app makes.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    /**
     * The consent is ignored here; AdColony keeps it.
     */
    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
