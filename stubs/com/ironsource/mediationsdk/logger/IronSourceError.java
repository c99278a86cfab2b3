// Stand-in for IronSource's IronSourceError (outside, not rebuilt): a failure's message.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String message;

    /**
     * The code is dropped, unlike IronSource's class, which keeps it for getErrorCode.
     */
    public IronSourceError(int errorCode, String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
