/*
 * ResumableDownload implements this to receive each segment's progress and completion from
 * DownloadTask.
 */
package com.up.ads.tool.down;

/**
 * Hears of a chunk's progress (bytes just written) and of its one final result.
 */
public interface DownloadListener {
	void onDownloadProgress(long downloaded, int chunkIndex);

	void onChunkComplete(boolean success, Exception failObj, int code, ChunkInfo info, long length);
}
