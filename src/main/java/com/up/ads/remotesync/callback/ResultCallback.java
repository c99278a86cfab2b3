/*
 * Generic callback pair: onSuccess carries the typed result, onFailed the exception.
 */
package com.up.ads.remotesync.callback;

/**
 * The result of a request to the SDK's servers.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(Exception exception);
}
