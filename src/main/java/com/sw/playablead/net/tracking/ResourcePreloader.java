/*
 * A singleton that fires a GET with no parameters and no callback at each URL it is given; the
 * response is ignored.
 */
package com.sw.playablead.net.tracking;

import com.sw.playablead.http.PlayableRequest;

/**
 * Fires the tracking URLs of a playable (impression and click pixels) and forgets them.
 */
public class ResourcePreloader {
    private static final ResourcePreloader INSTANCE = new ResourcePreloader();

    public static ResourcePreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        new PlayableRequest(url, null, false, null).startRequest();
    }
}
