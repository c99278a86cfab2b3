/*
 * Downloads one chunk of a url into a shared target file over HttpURLConnection, on whatever
 * thread runs it. In resumable mode it asks for the bytes from chunk.start to the end of the
 * resource and writes them at that offset. Each read is reported to the listener with the chunk
 * index. After the attempts end, one onChunkComplete call carries the success flag, the last
 * error, the HTTP code and the content length. Failed attempts wait one second before the next.
 */
package com.up.ads.tool.down;

import com.up.ads.config.ServerSetting;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
	private String url = null;
	private long id = 0;
	private File targetFile = null;
	private DownloadListener listener;
	private boolean cancelled;
	private boolean success;
	private boolean resumable = true;

	String fileName = null;
	/**
	 * Shared by all tasks, so each new task gets the next number.
	 */
	private static long nextId = 0;
	private ChunkInfo chunk;

	public DownloadTask(String url, ChunkInfo segment, File file, boolean resumable) {
		this.url = url;
		this.targetFile = file;
		this.resumable = resumable;
		this.chunk = segment;

		this.id = ++nextId;
		// fileName is the text after the last slash, e.g. ".../files/app.apk" gives "app.apk". It
		// stays null when there is no slash or the only one is the first character.
		int pos = url.lastIndexOf("/");
		if (pos > 0) {
			fileName = url.substring(pos + 1);
		}
	}

	private void onProgress(int length) {
		if (this.listener != null) {
			listener.onDownloadProgress(length, chunk.index);
		}
	}

	private void notifyChunkComplete(Exception error, int code, long contentLen) {
		if (listener != null) {
			listener.onChunkComplete(success, error, code, chunk, contentLen);
		}
	}

	private void download() {
		success = false;
		int retry = 0;
		long start = chunk.start;
		InputStream stream = null;
		RandomAccessFile output = null;
		HttpURLConnection connection = null;
		long contentLen = 0;
		int retCode = -1;
		Throwable lastError = null;
		// At most three attempts; receiving data resets the count
		while (!success && !cancelled && retry++ < 3) {
			try {
				// Spaces are encoded as %20 before the URL is built.
				url = url.replaceAll(" ", "%20");
				// Read again on each attempt, so the Range header and seek use the chunk's start
				// as it is now.
				start = chunk.start;
				long end = chunk.end;
				URL netUrl = new URL(ServerSetting.apply(url));
				// connect to url and check status
				connection = (HttpURLConnection) netUrl.openConnection();
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(10 * 1000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
				connection.setRequestProperty("Accept", "*/*");

				if (resumable) {
					// The range is open-ended; chunk.end is not sent to the server.
					connection.setRequestProperty("Range", "bytes=" + (start) + "-");
				}
				// 以标准编码方式去请求
				connection.setRequestProperty("Accept-Encoding", "identity");
				// The length is -1 when unknown, and only then is connect called explicitly.
				contentLen = connection.getContentLength();
				if (!(contentLen >= 0)) {
					connection.connect();
				}
				int resCode = connection.getResponseCode();
				retCode = resCode;
				// Only 206, or 200 in non-resumable mode, is written. A resumable request answered
				// with 200 writes nothing and is retried.
				if (resCode == 206 || (resCode == 200 && !resumable)) {
					stream = connection.getInputStream();

					// "rwd" mode writes content to storage synchronously on each write.
					output = new RandomAccessFile(targetFile, "rwd");
					output.seek(start);

					final byte[] byteBuf = new byte[4096];
					int byteRead = 0;
					while (!cancelled && (byteRead = stream.read(byteBuf, 0, byteBuf.length)) > 0) {
						output.write(byteBuf, 0, byteRead);
						onProgress(byteRead);
						if (retry > 0) {
							retry = 0;
						}
					}
					// A cancel during the read loop leaves success false.
					if (!cancelled) {
						success = true;
					}
				}
			} catch (Throwable ex) {
				lastError = ex;
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (Throwable skip) {
				}
				try {
					if (output != null) {
						output.close();
					}
				} catch (Throwable skip) {
				}

				try {
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Throwable skip) {
					skip.printStackTrace();
				}
			}
			// Cancelling skips both the one-second wait and any further attempts.
			if (cancelled) {
				break;
			}
			if (!success) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
		// lastError is always wrapped in a new Exception, even on success, so listeners must check
		// the success flag.
		this.notifyChunkComplete(new Exception(lastError), retCode, contentLen);
	}

	void cancel() {
		cancelled = true;
	}

	void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		download();
	}
}
