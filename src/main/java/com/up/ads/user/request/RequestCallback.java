/*
 * LoadRequest calls exactly one of these per start(), from its background Runnable.
 */
package com.up.ads.user.request;

/**
 * The end of a user-id server request: the body and status, or the error and status.
 */
public interface RequestCallback {
    void onHttpRequestCompleted(String result, int statusCode);

    void onHttpRequestFailed(String error, int statusCode);
}
