/*
 * Base GET request whose target subclasses choose by overriding url(). start() marks it running
 * and fetches inside a Runnable handed to AdResourceHelper.runInBackground. It then reports the
 * status and body, or the error text, to the callback.
 */
package com.up.ads.user.request.load;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.user.request.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET to the user server on a background thread; a 200 answer completes it, anything else fails
 * it. It can be started again once it has ended.
 */
public class LoadRequest {
    private volatile boolean running;
    /**
     * Must be set before start(); the Runnable calls it without a null check.
     */
    private RequestCallback callback;

    protected String url() {
        return AdIdRegistry.URL_USER_LOAD;
    }

    public boolean isRunning() {
        return running;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when opening or connecting throws before a status is read, so that case
                // is always reported through onHttpRequestFailed with the exception's text.
                int code = -1;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.apply(url())).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    code = connection.getResponseCode();
                    // A non-200 status passes the HTTP reason phrase as the failure body; the
                    // error stream is not read.
                    body = code == 200 ? read(connection.getInputStream()) : connection.getResponseMessage();
                    connection.disconnect();
                } catch (Exception e) {
                    body = String.valueOf(e);
                }
                // Cleared before the callback runs, so isRunning is already false inside it and
                // the callback may start the request again.
                running = false;
                if (code == 200) {
                    callback.onHttpRequestCompleted(body, code);
                } else {
                    callback.onHttpRequestFailed(body, code);
                }
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString(HttpConstants.CHARSET);
    }
}
