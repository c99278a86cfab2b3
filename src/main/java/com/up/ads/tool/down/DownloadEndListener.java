/*
 * ResumableDownload calls these; onDownEnd may be skipped after an offline failure.
 */
package com.up.ads.tool.down;

/**
 * Told when a download task ends, so the next one can start; also asked whether the network is up.
 */
public interface DownloadEndListener {
	void onDownEnd();

	boolean isNetConnected();
}
