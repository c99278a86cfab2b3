/*
 * Runs one HTTP GET or POST on an AsyncTask, with subclasses supplying the URL, parameters, user
 * agent, and policy flags for redirects, null parameters and retries. startRequest() sets the
 * running flag and launches a RequestTask. Its doInBackground builds the URL, sends the request
 * and reports the outcome through HttpRequestCallback on the background thread. Redirects and
 * retries clear running and call startRequest() again, which creates a fresh task on the same
 * object that reuses its redirect and retry state.
 */
package com.sw.playablead.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sw.playablead.business.util.PlayableLog;
import com.up.ads.config.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

@SuppressWarnings({"deprecation", "unchecked"})
public abstract class HttpRequest {

    // Once redirected is set, nothing in this class clears it, so every later task on this object,
    // retries included, uses redirectUrl instead of getUrl().
    private String redirectUrl;
    private boolean redirected;

    // Incremented only through doTryAgain(); subclasses see it through getTryTimes() when deciding
    // canTryAgain().
    private int tryTimes;
    private HttpRequestCallback callback;
    private boolean running;

    @SuppressWarnings({"rawtypes"})
	private class RequestTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String url = null;
            if (!redirected) {
                // The first request passes the subclass URL through ServerSetting.apply before
                // use.
                url = ServerSetting.apply(getUrl());
            } else {
                url = redirectUrl;
            }
            // This early exit and the ones below clear running but invoke no callback.
            if (TextUtils.isEmpty(url)) {
                resetRunning();
                return null;
            }

            Map bodyMap = getParamter();
            // A null parameter map aborts the request unless canRequestIfParamNull() allows it.
            boolean nullCheck = (bodyMap != null);
            if (!nullCheck) {
                nullCheck = canRequestIfParamNull();
            }
            if (!nullCheck) {
                resetRunning();
                PlayableLog.print("Playable RequestTask fail: map is null");
                return null;
            }

            if (!isPostMethod()) {
                // GET requests carry the parameters in the query string, while POST requests send
                // the same encoded pairs as the body through getBody().
                url = appendParams(bodyMap, url);
            }

            URL urlComplete = null;
            try {
                urlComplete = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (urlComplete == null) {
                resetRunning();
                PlayableLog.print("Playable RequestTask fail: url is null, " + url);
                return null;
            }

            String strResponse = "";

            int state = 0;
            Exception exception = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) urlComplete.openConnection();

                connection.setConnectTimeout(25000);// 服务器连接超时时间
                connection.setReadTimeout(15000);// 服务器响应数据超时时间
                connection.setUseCaches(false);

                connection.setRequestMethod(isPostMethod() ? "POST" : "GET");

                // Automatic redirects are disabled so that a 3xx reaches the code below. If
                // canFollowRedirect() is false, the 3xx leaves an empty response and takes the
                // retry or failure path.
                connection.setInstanceFollowRedirects(false);

                String contentMethodGet = "text/plain;application/json;charset=UTF-8";
                String contentMethodPost = "application/x-www-form-urlencoded;text/plain;application/json;charset=UTF-8";
                if (!isPostMethod()) {
                    connection.setDoOutput(false);
                    connection.setRequestProperty("Content-type", contentMethodGet);
                } else {
                    connection.setDoInput(true);
                    connection.setDoOutput(true);// 设置允许发送数据流
                    connection.setRequestProperty("Content-type", contentMethodPost);
                }
                connection.setRequestProperty("Accept", "*/*");
                if (!TextUtils.isEmpty(getUserAgent())) {
                    connection.setRequestProperty("User-Agent", getUserAgent());
                }

                if (isPostMethod()) {
                    OutputStream os = connection.getOutputStream();
                    // getBody() calls getParamter() again, so the body reflects the map at this
                    // moment rather than the one checked above.
                    os.write(getBody().getBytes("UTF-8"));
                    os.close();
                }

                state = connection.getResponseCode();
                PlayableLog.print("Playable RequestTask http code: " + state);
                if (state == 200) {
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                    }

                    // ByteArrayOutputStream.toString() decodes with the platform default charset.
                    strResponse = bos.toString();
                    inputStream.close();
                    bos.close();
                } else if (state >= 300 && state < 400 && canFollowRedirect()) {
                    String location = connection.getHeaderField("Location");
                    if (TextUtils.isEmpty(location)) {
                        location = connection.getHeaderField("location");
                    }

                    if (!TextUtils.isEmpty(location)) {
                        redirected = true;
                        redirectUrl = location;

                        // running must be cleared first, or startRequest() would ignore the call.
                        // Returning "" skips the callbacks and leaves them to the new task.
                        resetRunning();
                        startRequest();

                        return "";
                    }

                }
            } catch (Exception e) {
                PlayableLog.log("GetterTask exception: " + e, true);
                e.printStackTrace();
                exception = e;
            } finally {
                try {
                    // If openConnection() threw, connection is still null, and the resulting
                    // exception is caught here.
                    connection.disconnect();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            // A body is read only on a 200 response, so a non-empty response always means success.
            if (!TextUtils.isEmpty(strResponse)) {
                if (callback != null) {
                    callback.onHttpRequestCompleted(strResponse, state);
                }
                resetRunning();
            } else {
                // An empty 200 body counts as success only when the subclass returns true from
                // isNormalIfHttpStatusSCOK(); the default is false.
                if (state == 200 && isNormalIfHttpStatusSCOK()) {
                    if (callback != null) {
                        callback.onHttpRequestCompleted(strResponse, state);
                    }
                    resetRunning();
                } else {
                    if (!canTryAgain()) {
                        if (callback != null) {
                            // exception is null when the failure came from a non-200 status rather
                            // than a thrown error.
                            callback.onHttpRequestFailed(exception);
                        }
                        resetRunning();
                    } else {
                        // Example: a subclass whose canTryAgain() holds while getTryTimes() is
                        // below 3 checks at 0, 1 and 2. It retries each time, raising tryTimes to
                        // 3, and the fourth failure then calls onHttpRequestFailed.
                        doTryAgain();

                        resetRunning();

                        startRequest();
                    }
                }
            }

            return strResponse;
        }

    }

    private void resetRunning() {
        running = false;
    }

    private String appendParams(Map paramsMap, String url) {
        if (paramsMap == null) {
            return url;
        }

        StringBuilder paramString = new StringBuilder();
        String encoding = "UTF-8";
        for (Object o : paramsMap.keySet()) {
            String key = (String) o;
            String value = (String) paramsMap.get(key);
            if (paramString.length() > 0) {
                paramString.append('&');
            }
            if (value == null) {
                value = "";
            }
            try {
                paramString.append(URLEncoder.encode(key, encoding)).append('=').append(URLEncoder.encode(value, encoding));
            } catch (UnsupportedEncodingException e) {

            }

        }

        String joinUrl = url;
        if (!joinUrl.isEmpty()) {
            if (joinUrl.contains("?")) {
                joinUrl += "&" + paramString.toString();
            } else {
                joinUrl += "?" + paramString.toString();
            }
        } else {
            joinUrl = paramString.toString();
        }

        return joinUrl;
    }

    public abstract boolean canFollowRedirect();

    public abstract boolean canRequestIfParamNull();

    public abstract boolean canTryAgain();

    public void doTryAgain() {
        tryTimes++;
    }

    public String getBody() {
        Map paramsMap = getParamter();
        // A null or empty map gives an empty body.
        if (paramsMap == null || paramsMap.size() <= 0) return "";

        return appendParams(paramsMap, "");
    }

    public abstract Map getParamter();

    public int getTryTimes() {
        return tryTimes;
    }

    public abstract String getUrl();

    public abstract String getUserAgent();

	public boolean isNormalIfHttpStatusSCOK() {
        return false;
    }

    public boolean isPostMethod() {
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setCallback(HttpRequestCallback callback) {
        this.callback = callback;
    }

    public void startRequest() {
        // Keeps at most one task in flight per object; calls made while running are dropped
        // without notice.
        if (isRunning()) return;

        running = true;

        RequestTask task = new RequestTask();
        task.execute();
        
        PlayableLog.print("Playable call startRequest()...");
    }
}
