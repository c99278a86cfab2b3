/*
 * Plain mutable holder filled by the caller; ResumableDownload reads url, savepath, fileSize and
 * processCallback.
 */
package com.up.ads.tool.down;

/**
 * One download: the url, where to save it, its expected md5 and size, how often it was retried and
 * who hears of its progress and end.
 */
public class ResQuest {
	public String url;
	public String savepath;
	public String md5;
	public long fileSize;
	public int retryTimes;
	public DownQueue.DownCallback processCallback;
}
