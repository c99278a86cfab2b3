/*
 * Records the progress of one download as numbered segments and keeps it in the file savepath +
 * ".tmp", so a later run can resume. The constructor reloads that file. load accepts it only when
 * the stored url equals the requested one. The file holds the url (UTF), the segment count (int),
 * completedSize and totalLength (longs), then each segment's start and end. addProgress moves a
 * segment's start and completedSize forward together, so a saved start is the next byte still to
 * fetch. finish deletes the file.
 */
package com.up.ads.tool.down;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DownloadRecord {
	protected boolean loaded;
	private String url;
	private String tempPath;
	private SparseArray<ChunkInfo> segments;
	private long totalLength;
	private long completedSize = 0;

	public DownloadRecord(String url, String saveFilePath) {
		this.url = url;
		tempPath = saveFilePath + ".tmp";
		// load the record
		loaded = load(url);
	}

	/**
	 * 0 until a segment is added or loaded.
	 */
	int segmentCount() {
		return (segments != null ? segments.size() : 0);
	}

	ChunkInfo getSegment(int index) {
		return (segments != null ? segments.get(index) : null);
	}

	void setTotalLength(long length) {
		totalLength = length;
	}

	/**
	 * Synchronized so that concurrent progress reports do not lose updates to completedSize. An
	 * index with no segment is ignored.
	 */
	synchronized void updateSegment(long length, int index) {
		ChunkInfo segment = segments.get(index);
		if (segment != null) {
			this.addProgress(segment, length);
		}
	}

	void addSegment(long start, long end, int index) {
		if (segments == null) {
			segments = new SparseArray<ChunkInfo>();
		}
		ChunkInfo segment = new ChunkInfo();
		segment.start = start;
		segment.end = end;
		segment.index = index;
		// append places each segment under its index key. save and load read segments back by keys
		// 0 to count-1.
		segments.append(index, segment);
	}

	void addProgress(ChunkInfo segment, long length) {
		// Example: a segment from 0 to 999 that receives 400 bytes now starts at 400, and
		// completedSize grows by 400.
		segment.start += length;
		completedSize += length;
	}

	boolean load(String url) {
		loaded = false;
		File tmpFile = new File(tempPath);
		if (!tmpFile.exists()) {
			return false;
		}

		FileInputStream fis = null;
		DataInputStream dis = null;
		try {
			fis = new FileInputStream(tmpFile);
			dis = new DataInputStream(fis);
			this.url = dis.readUTF();
			// A record for another url is rejected; the requested url is kept and the file stays
			// until a later save overwrites it.
			if (!url.equals(this.url)) {
				this.url = url;
				return false;
			}
			int subCount = dis.readInt();
			this.completedSize = dis.readLong();
			this.totalLength = dis.readLong();
			if (segments != null) {
				segments.clear();
			}
			segments = new SparseArray<ChunkInfo>();
			for (int i = 0; i < subCount; i++) {
				ChunkInfo segment = new ChunkInfo();
				segment.start = dis.readLong();
				segment.end = dis.readLong();
				// Loaded segments are numbered 0..n-1 in the order they are stored.
				segment.index = i;
				segments.append(i, segment);
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			deleteTempFile();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Throwable skip) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable skip) {
				}
			}
		}

		return false;
	}

	boolean isComplete() {
		// A completed size of zero never counts as complete, even when totalLength is 0.
		return (completedSize > 0 && completedSize == totalLength);
	}

	boolean save() {
		FileOutputStream fout = null;
		DataOutputStream dout = null;

		int subCount = 0;
		try {
			File tmpFile = new File(tempPath);
			// Parent directories are created so that opening the temp file does not fail on a new
			// save path.
			if (!tmpFile.getParentFile().exists()) {
				tmpFile.getParentFile().mkdirs();
			}
			fout = new FileOutputStream(tmpFile);
			dout = new DataOutputStream(fout);
			subCount = segments.size();
			dout.writeUTF(url);
			dout.writeInt(subCount);
			dout.writeLong(completedSize);
			dout.writeLong(totalLength);
			for (int i = 0; i < subCount; i++) {
				// get(i) looks up by key, not position, which relies on keys running 0 to count-1.
				ChunkInfo segment = segments.get(i);
				dout.writeLong(segment.start);
				dout.writeLong(segment.end);
			}
			// Closed inside the try so that a failed flush is caught and save returns false. The
			// second close in finally does nothing harmful.
			dout.close();
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dout != null) {
				try {
					dout.close();
				} catch (Throwable skip) {
				}
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (Throwable skip) {
				}
			}
		}
		return true;
	}
	
	public void deleteTempFile(){
		try{
			File file = new File(tempPath);
			if(file.exists()){
				file.delete();
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	long getTotalLength() {
		return totalLength;
	}

	public long getCompletedSize() {
		return completedSize;
	}

	long getLoaded() {
		return getCompletedSize();
	}

	void finish() {
		deleteTempFile();
	}

}
