/*
 * Wraps the HttpURLConnection that a request produced and reads its whole body as text, closing
 * the connection afterwards.
 */
package com.up.ads.tool.http;

import com.up.ads.config.HttpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {

    private HttpURLConnection connection;

    public HttpResponse(HttpURLConnection connection) throws IOException {
        if (connection == null) {
            throw new IOException("HttpURLConnection is null");
        }
        this.connection = connection;
    }

    /**
     * Reads the stream in 1024-byte chunks into memory and decodes it with HttpConstants.CHARSET
     * once read returns -1. Any failure, including getInputStream throwing for an error status, is
     * swallowed and yields the empty string. The connection is disconnected in every case, so it
     * is closed after one call.
     */
    public String readBody() {
        String result = "";
        try {
            InputStream inputStream = this.connection.getInputStream();
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int len = inputStream.read(buffer);
                if (len != -1) {
                    byteStream.write(buffer, 0, len);
                } else {
                    result = byteStream.toString(HttpConstants.CHARSET);
                    inputStream.close();
                    byteStream.close();
                    break;
                }
            }
        } catch (Throwable t) {
        }
        disconnect();
        return result;
    }

    public void disconnect() {
        try {
            connection.disconnect();
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
}
