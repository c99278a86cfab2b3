/*
 * Builds and sends one HTTP request over HttpURLConnection through a fluent builder: create()
 * gives an empty request, the setters and addHeader store settings in fields, and execute() opens
 * the connection, applies them, writes any body and hands the connection to an HttpResponse. A 3xx
 * reply that carries a location is followed by reopening the new URL with the same settings. The
 * redirected flag is never cleared, so an object follows at most one such hop in its whole life.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.config.HttpConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpRequest {

    private URL url;
    private HttpURLConnection connection;
    /**
     * Timeouts are in milliseconds, so the defaults wait 10 s to connect and 15 s per read.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 15000;
    private boolean useCaches = false;
    private boolean redirected = false;
    private String method = HttpConstants.METHOD_GET;
    private String postBody = null;
    private String userAgent = null;
    private String contentType = null;
    /**
     * ConcurrentHashMap refuses null keys and values, which is why addHeader drops a null value or
     * an empty name.
     */
    private Map<String, String> headers = new ConcurrentHashMap<String, String>();

    private HttpRequest() {
    }

    public static HttpRequest create() {
        return new HttpRequest();
    }

    private void sendRequest() throws Exception {
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(useCaches);
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(true);

            if (userAgent != null) {
                connection.setRequestProperty(HttpConstants.HEADER_USER_AGENT, userAgent);
            }

            // Extra headers are applied after User-Agent, so a User-Agent entry here replaces the
            // one from setUserAgent.
            if (headers != null && !headers.isEmpty()) {
                for (String name : headers.keySet()) {
                    connection.setRequestProperty(name, headers.get(name));
                }
            }

            // Only the GET and HEAD constants turn output off; every other method string enables
            // it.
            if (HttpConstants.METHOD_GET.equals(method) || HttpConstants.METHOD_HEAD.equals(method)) {
                connection.setDoOutput(false);
            } else {
                connection.setDoOutput(true);
            }

            // A body is written whenever one is set; GET and HEAD take none, so one set on them
            // fails the request. Content-Type falls back to DEFAULT_CONTENT_TYPE.
            if (postBody != null) {
                // Content-Type is set after the custom headers, so when a body is sent it
                // overrides any Content-Type added through addHeader.
                if (contentType == null) {
                    connection.setRequestProperty(HttpConstants.HEADER_CONTENT_TYPE, HttpConstants.DEFAULT_CONTENT_TYPE);
                } else {
                    connection.setRequestProperty(HttpConstants.HEADER_CONTENT_TYPE, contentType);
                }
                OutputStream outputStream = connection.getOutputStream();
                try {
                    outputStream.write(postBody.getBytes(HttpConstants.CHARSET));
                } finally {
                    outputStream.close();
                }
            }

            // Follow a single redirect manually
            if (connection.getResponseCode() >= 300 && connection.getResponseCode() < 400) {
                String location = connection.getHeaderField(HttpConstants.HEADER_LOCATION);
                if (TextUtils.isEmpty(location)) {
                    location = connection.getHeaderField(HttpConstants.HEADER_LOCATION_FALLBACK);
                }
                // A relative Location such as /next makes setUrl throw MalformedURLException,
                // which the IOException branch below passes on. Otherwise the recursive call
                // resends with the same method, body and headers and leaves connection pointing at
                // the new connection. A second 3xx, or one with no location, is returned to the
                // caller as is.
                if (!redirected && !TextUtils.isEmpty(location)) {
                    redirected = true;
                    connection.disconnect();
                    setUrl(location);
                    sendRequest();
                }
            }
        } catch (IOException e) {
            // I/O failures keep their type, so callers can tell an unknown host apart.
            if (connection != null) {
                connection.disconnect();
            }
            throw e;
        } catch (Throwable t) {
            // Any other failure is raised as a checked Exception wrapping the cause.
            if (connection != null) {
                connection.disconnect();
            }
            throw new Exception(t);
        }
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setUrl(String url) throws MalformedURLException {
        this.url = new URL(url);
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    public HttpRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpRequest setPostBody(String postBody) {
        this.postBody = postBody;
        return this;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpResponse execute() throws Exception {
        // A URL is the one precondition; without it the request fails before any connection is
        // opened.
        if (url == null) {
            throw new IOException("URL is empty");
        }
        sendRequest();
        return new HttpResponse(connection);
    }
}
