/*
 * Callback pair that AdConfigManager.report calls from its background task, once per report, with
 * the request's "fn" value.
 */
package com.up.ads.listener;

/**
 * The answer to an ad-request report (AdConfigManager.report), with the report's file name.
 */
public interface SpiderListener {
    void onSuccess(String fileName);

    void onFailed(String fileName);
}
