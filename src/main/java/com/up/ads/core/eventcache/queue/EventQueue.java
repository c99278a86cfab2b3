/*
 * Each instance starts a HandlerThread named after its runtime subclass, so every subclass gets
 * its own thread and name. Subclasses post work to handler and wrap any access to queue, running
 * or scheduled in a lock/unlock pair.
 */
package com.up.ads.core.eventcache.queue;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A queue worked off on a background thread of its own. lock() and lockQueue() take the same lock,
 * which guards the queue and the running/scheduled flags.
 */
public class EventQueue<T> {
	protected final List<T> queue = new ArrayList<T>();
	protected boolean running;
	protected boolean scheduled;
	protected final Handler handler;
	/**
	 * Reentrant, so a thread that already holds the lock through lock() can take it again through
	 * lockQueue() without deadlock. Each take needs its own matching unlock.
	 */
	private final ReentrantLock queueLock = new ReentrantLock();

	public EventQueue() {
		HandlerThread thread = new HandlerThread(getClass().getSimpleName());
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	protected void lock() {
		queueLock.lock();
	}

	protected void unlock() {
		queueLock.unlock();
	}

	protected void lockQueue() {
		lock();
	}

	protected void unlockQueue() {
		unlock();
	}
}
