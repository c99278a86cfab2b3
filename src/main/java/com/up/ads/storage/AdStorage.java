/*
 * Process-wide singleton holding click records in memory only. Each click becomes one
 * three-element array appended under the instance lock, so concurrent callers can't corrupt the
 * list.
 */
package com.up.ads.storage;

import java.util.ArrayList;
import java.util.List;

/** The clicks on shown ads of this run: ad name, request id and unit, in order. */
public class AdStorage {
    private static final AdStorage INSTANCE = new AdStorage();
    private final List<String[]> clicks = new ArrayList<>();

    public static AdStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void recordClick(String adName, String requestId, String unitId) {
        clicks.add(new String[]{adName, requestId, unitId});
    }
}
