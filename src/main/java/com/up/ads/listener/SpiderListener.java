package com.up.ads.listener;

/** The outcome of an adapter's request report, named by its file name. */
public interface SpiderListener {
    void onSuccess(String fileName);

    void onFailed(String fileName);
}
