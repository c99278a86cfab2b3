/*
 * Feeds a URL, a parameter map and a method flag to HttpRequest through its override hooks. server
 * builds URLs on the fixed SDK host over https.
 */
package com.sw.playablead.http;

import com.up.ads.config.HttpConstants;

import java.util.Map;

/**
 * One request of the playable SDK: a GET (or a form POST) of the given parameters to a URL,
 * redirects followed, no retry.
 */
public class PlayableRequest extends HttpRequest {
    private final String url;
    private final Map<String, String> params;
    private final boolean post;

    public PlayableRequest(String url, Map<String, String> params, boolean post, HttpRequestCallback callback) {
        this.url = url;
        this.params = params;
        this.post = post;
        // A null callback, which the event, trace and tracking requests pass, means the result is
        // dropped.
        setCallback(callback);
    }

    /** The URL of a path on the playable SDK's server. */
    public static String server(String path) {
        return "https://" + HttpConstants.SDK_HOST_11 + path;
    }

    @Override
    public boolean canFollowRedirect() {
        return true;
    }

    @Override
    public boolean canRequestIfParamNull() {
        // Requests go out even when params is null, which ResourcePreloader depends on.
        return true;
    }

    @Override
    public boolean canTryAgain() {
        return false;
    }

    @Override
    public Map getParamter() {
        return params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public boolean isPostMethod() {
        return post;
    }
}
