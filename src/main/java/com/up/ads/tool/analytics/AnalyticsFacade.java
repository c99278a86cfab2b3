/*
 * Static pass-through methods that route analytics setup, identifier lookups and event logging to
 * HolaAnalysis, so callers use this one class. The only logic is in getProductId, which can take
 * the id from ChannelS instead.
 */
package com.up.ads.tool.analytics;

import android.content.Context;

import com.hola.sdk.HolaAnalysis;
import com.statistics.channel.ChannelS;
import com.up.ads.identity.AdResourceHelper;

import java.util.List;
import java.util.Map;

public class AnalyticsFacade {

	public static void init(Context context, String productid, String productKey) {
		HolaAnalysis.init(context, productid, productKey);
	}

	public static void setCustomerId(String customerId) {
		HolaAnalysis.setCustomerId(customerId);

	}

	public static void logEvent(String logTag, String jsonStr) {
		HolaAnalysis.log(logTag, jsonStr);
	}

	public static void logEvent(String logTag, List<Map<String, String>> dataList) {
		HolaAnalysis.log(logTag, dataList);
	}

	public static void logEvent(String logTag, Map<String, String> valueMap) {
		HolaAnalysis.log(logTag, valueMap);
	}

	public static void enableDebugMode(boolean enable) {
		HolaAnalysis.enalbeDebugMode(enable);
	}

	public static void log(String logTag) {
		HolaAnalysis.log(logTag);
	}

	public static String getAid(Context context) {
		return HolaAnalysis.getAid(context);
	}

	/**
	 * AdResourceHelper is first asked whether ChannelS can be found by name. ChannelS is only
	 * touched when it can. Otherwise the product id comes from HolaAnalysis.
	 */
	public static String getProductId(Context context) {
		if(!AdResourceHelper.isClassPresent("com.statistics.channel.ChannelS")){
			return HolaAnalysis.getProductId();
		}
		 return ChannelS.getInstance().getProductId(context);
	}

	public static String getDid(Context context) {
		return HolaAnalysis.getDid(context);
	}

	public static String getUserId() {
		return HolaAnalysis.getUserId();
	}

	public static String getCustomerId() {
		return HolaAnalysis.getCustomerId();
	}

	public static String getOpenId(Context context) {
		return HolaAnalysis.getOpenId(context);
	}

	public static void disableAccessPrivacyInformation() {
		HolaAnalysis.disableAccessPrivacyInformation();
	}

	/**
	 * count is another name for log(logTag), so both record a tag-only event.
	 */
	public static void count(String logTag) {
		log(logTag);
	}

	/**
	 * logEventMap and logEventList give the overloaded logEvent methods distinct names, and each
	 * forwards to the matching overload.
	 */
	public static void logEventMap(String logTag, Map<String, String> valueMap) {
		logEvent(logTag, valueMap);
	}

	public static void logEventList(String logTag, List<Map<String, String>> dataList) {
		logEvent(logTag, dataList);
	}
}
