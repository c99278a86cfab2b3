/*
 * Two static flags, false unless set elsewhere. Nothing in this class reads them.
 */
package com.up.ads.core.config.debug;

/**
 * Log switches of the event cache.
 */
public class Config {
	public static boolean debug;
	public static boolean verbose;
}
