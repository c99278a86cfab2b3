/*
 * Collects one JSON entry per finished touch, timed from the recorder's creation. It uses the
 * elapsedRealtime clock, so changes to the wall clock do not skew the times.
 */
package com.sw.playablead.business.trace;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the touches on a playable's areas; toString() gives them as JSON.
 */
public class TouchTraceRecorder {
    private final String clickUrl;
    /**
     * elapsedRealtime counts from boot and only ever rises, so only differences from this start
     * value are meaningful.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    private final JSONArray touches = new JSONArray();

    public TouchTraceRecorder(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void record(int sceneIndex, float downX, float downY, float upX, float upY, int handled, int direction, int valid) {
        // For example, a touch 1500 ms after construction gets time 1500. A JSONException is
        // swallowed, so a touch that cannot be encoded is dropped.
        try {
            touches.put(new JSONObject().put("scene", sceneIndex)
                    .put("time", SystemClock.elapsedRealtime() - startTime)
                    .put("downX", downX).put("downY", downY)
                    .put("upX", upX).put("upY", upY)
                    .put("handled", handled).put("direction", direction).put("valid", valid));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("clickUrl", clickUrl).put("touches", touches).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
