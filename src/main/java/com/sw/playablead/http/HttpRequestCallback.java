/*
 * PlayableAdEngine.load implements both methods, so every load reaches finish whichever one is
 * called.
 */
package com.sw.playablead.http;

/**
 * The result of an HttpRequest, given on the request's background thread.
 */
public interface HttpRequestCallback {
    void onHttpRequestCompleted(String body, int httpStatus);

    /** e is null when the request failed on its HTTP status. */
    void onHttpRequestFailed(Exception e);
}
