package com.up.ads.core.net.upload;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one chunk of cached events to the event server; true when it answers 200.
 */
public class NetUtil {
	public static boolean send(String payload) {
		HttpURLConnection connection = null;
		try {
			String url = ServerSetting.apply(AdIdRegistry.URL_EVENTS);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(HttpConstants.METHOD_POST);
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(payload.getBytes(HttpConstants.CHARSET));
			}
			return connection.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
