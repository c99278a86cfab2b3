/*
 * Every message goes to logcat at debug level under the single tag UpEventCache.
 */
package com.up.ads.core.log;

import android.util.Log;

/**
 * The event cache's log.
 */
public class Logger {
	public static void log(String message) {
		Log.d("UpEventCache", message);
	}
}
