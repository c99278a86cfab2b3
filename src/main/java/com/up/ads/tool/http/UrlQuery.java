/*
 * Accumulates URL-encoded key=value pairs joined by '&' in one buffer and appends the resulting
 * query string to a URL.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.config.HttpConstants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrlQuery {
    /**
     * Keys and values are form-encoded with HttpConstants.CHARSET, and an empty or null value
     * becomes an empty one: key "a b" with value "x&y" adds a+b=x%26y, and key "k" with null adds
     * k=.
     */
    private UrlQuery appendParam(String key, String value) {
        try {
            if (this.query.length() > 0) {
                this.query.append('&');
            }

            if (TextUtils.isEmpty(value)) {
                value = "";
            }

            this.query.append(URLEncoder.encode(key, HttpConstants.CHARSET)).append('=').append(URLEncoder.encode(value, HttpConstants.CHARSET));
        } catch (Throwable e) {
        }

        return this;
    }

    public UrlQuery addParams(HashMap<String, String> params) {
        if (params != null) {
            Set<String> keys = params.keySet();
            Iterator<String> iterator = keys.iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                // Pairs with an empty key or a null value are skipped, and the rest are added in
                // the map's iteration order, which a HashMap does not fix.
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    this.appendParam(key, params.get(key));
                }
            }
        }

        return this;
    }

    public UrlQuery addParams(Map<String, String> params) {
        if (params != null) {
            Set<String> keys = params.keySet();
            Iterator<String> iterator = keys.iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key) && params.get(key) != null) {
                    this.appendParam(key, params.get(key));
                }
            }
        }

        return this;
    }

    public String appendToUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(!url.contains("?") ? '?' : '&');
        sb.append(this.toString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return this.query.toString();
    }

    private StringBuffer query = new StringBuffer();
}
