/*
 * Both calls carry the request id and the adapter, so one listener can tell apart the reports of
 * several adapters and requests.
 */
package com.up.ads.adapter;

/** Hears whether an adapter's request report went through, by request id. */
public interface LoadListener {
    void onLoaded(String requestId, BaseAdAdapter adapter);

    void onFailed(String requestId, BaseAdAdapter adapter);
}
