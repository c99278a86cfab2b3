// Stand-in for Amazon Mobile Ads' AdError (outside, not rebuilt): a load failure's code and
// message.
package com.amazon.device.ads;

public final class AdError {
    public enum ErrorCode { REQUEST_ERROR }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
