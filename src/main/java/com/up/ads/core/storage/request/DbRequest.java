/*
 * The payload is untyped, so whoever reads it must cast it to the type that was stored.
 */
package com.up.ads.core.storage.request;

/**
 * One piece of database work and the value it was given.
 */
public class DbRequest {
	public Object payload;
}
