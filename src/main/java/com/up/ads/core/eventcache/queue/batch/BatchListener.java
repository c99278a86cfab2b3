/*
 * Success is one flag per batch. isReady takes no arguments, so readiness depends only on the
 * listener's own state.
 */
package com.up.ads.core.eventcache.queue.batch;

import com.up.ads.eventcache.batch.EventBatch;

/**
 * Hears of each sent (or finally failed) chunk of a batch, and tells whether sending can go on.
 */
public interface BatchListener {
	void onBatchFinished(EventBatch batch, boolean success);

	boolean isReady();
}
