/*
 * Use create(): a CacheEvent built with new keeps timestamp 0.
 */
package com.up.ads.eventcache;

/**
 * A request to poll the event table, stamped with the time it was made.
 */
public class CacheEvent {
	public long timestamp;

	public static CacheEvent create() {
		CacheEvent event = new CacheEvent();
		event.timestamp = System.currentTimeMillis();
		return event;
	}
}
