/*
 * DbSession hands itself over through setDbSession, calls enqueueEvent after each insert and calls
 * resume when an ad id is broadcast.
 */
package com.up.ads.core.eventcache;

/**
 * What the event store drives its uploader through.
 */
public interface EventChannel {
	void enqueueEvent();

	void setDbSession(DbSession session);

	void resume();

	boolean isReady();
}
