/*
 * Mutable segment record; index ties progress callbacks back to their segment.
 */
package com.up.ads.tool.down;

/**
 * A byte range of a download: start is the next byte to fetch, end the last one (inclusive).
 */
public class ChunkInfo {
	public long start;
	public long end;
	public int index;
}
