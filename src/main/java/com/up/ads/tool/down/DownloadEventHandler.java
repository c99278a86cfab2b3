/*
 * One daemon thread named "download" runs posted tasks in order. A long task therefore delays all
 * later ones, and the thread never keeps the process alive.
 */
package com.up.ads.tool.down;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download work, which blocks on the network and the disk, one piece at a time on a
 * worker thread of its own.
 */
public class DownloadEventHandler {
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "download");
		t.setDaemon(true);
		return t;
	});

	public void post(Runnable task) {
		worker.execute(task);
	}
}
