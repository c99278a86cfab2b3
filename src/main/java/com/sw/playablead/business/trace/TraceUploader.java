/*
 * A stateless helper that sends mode, sceneId and the trace text with no callback, so the caller
 * never learns the outcome.
 */
package com.sw.playablead.business.trace;

import android.content.Context;

import com.sw.playablead.business.PlayableAdEngine;
import com.sw.playablead.http.PlayableRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a playable's touch trace to the server.
 */
public class TraceUploader {
    public static void upload(Context context, int mode, String trace, String sceneId) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(mode));
        params.put("sceneId", sceneId);
        params.put("trace", trace);
        // The true argument makes this a POST, unlike the GET requests of the event reports.
        new PlayableRequest(PlayableRequest.server(PlayableAdEngine.TRACE_PATH), params, true, null).startRequest();
    }
}
