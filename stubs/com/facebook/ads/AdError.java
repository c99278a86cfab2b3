// Stand-in for Facebook Audience Network's AdError (outside, not rebuilt): a failure's message.
package com.facebook.ads;

/**
 * Only a message is kept here; the library's AdError also carries a numeric code.
 */
public final class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
