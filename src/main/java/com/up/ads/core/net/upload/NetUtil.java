/*
 * Builds the query from three CoreAnalytics values and routes the events address through
 * ServerSetting. It then POSTs the payload in HttpConstants.CHARSET and reads only the status
 * code. Any exception, a timeout included, makes the result false.
 */
package com.up.ads.core.net.upload;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.tool.analytics.CoreAnalytics;
import com.up.ads.tool.http.UrlQuery;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Sends one chunk of cached events to the event server, naming the product (id and key) and the
 * user in the query; true when it answers 200.
 */
public class NetUtil {
	public static boolean send(String payload) {
		HttpURLConnection connection = null;
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put(HttpConstants.PRODUCT_ID_KEY, CoreAnalytics.getProductId());
			params.put(HttpConstants.APP_KEY, CoreAnalytics.getProductKey());
			params.put(HttpConstants.USER_ID_KEY, CoreAnalytics.getUserId());
			// ServerSetting rewrites the base address first, and the product and user parameters
			// are appended to the result.
			String url = new UrlQuery().addParams(params).appendToUrl(ServerSetting.apply(AdIdRegistry.URL_EVENTS));
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and fifteen per read. Running past either throws, and the
			// send reports false.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(HttpConstants.METHOD_POST);
			connection.setDoOutput(true);
			// try-with-resources closes the body stream before the response code is read.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(payload.getBytes(HttpConstants.CHARSET));
			}
			// Only 200 counts as sent. A 204 or a redirect code returns false.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, success or exception, and releases the connection.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
