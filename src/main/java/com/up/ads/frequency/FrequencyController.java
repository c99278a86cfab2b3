/*
 * Decides whether a placement may show an ad. It combines a minimum wait since SDK init, a number
 * of skipped chances after each show, and a per-day cap. The day's show count lives in PrefsStore
 * under a key built from the prefix and the epoch day, while the skip count is held only in
 * memory. recordShown resets the skips and stores the new count.
 */
package com.up.ads.frequency;

import com.up.ads.UPAdsSdk;
import com.up.ads.identity.PrefsStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrequencyController {
    private String prefix;

    private long intervalMs;
    private int sessionCap;
    private int sessionShown;
    private Map<String, String> dayValues = new ConcurrentHashMap<>();
    private Map<String, String> otherDayValues = new ConcurrentHashMap<>();
    private int dayCap;
    private int dayCount;


    public FrequencyController(String prefix) {
        this.prefix = prefix;
    }

    // Key of the shown counter for the current day
    private String shownKey() {
        // Epoch day in UTC: 172800000 ms gives day 2, so the key and its count change at UTC
        // midnight.
        long dayNum = System.currentTimeMillis() / 86400000;
        return prefix + "_shown_" + dayNum;
    }

    public long getIntervalMs() {
        return intervalMs;
    }

    public void setSessionCap(int sessionCap) {
        this.sessionCap = sessionCap;
    }

    public void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void putDayValue(String key, String value) {
        dayValues.put(key, value);
    }

    public String getDayValue() {
        dayCount = PrefsStore.getInt(UPAdsSdk.getContext(), shownKey());
        // Keyed by the number of the next show: with 2 shows stored today it looks up "3".
        return dayValues.get(dayCount + 1 + "");
    }

    public String getConfigKey() {
        return getDayValue();
    }

    public String getOtherDayValue() {
        dayCount = PrefsStore.getInt(UPAdsSdk.getContext(), shownKey());
        return otherDayValues.get(dayCount + 1 + "");
    }

    public void recordShown() {
        // 广告展示后调用确保一些默认计算的正确
        sessionShown = 0;
        // Increments the in-memory count last loaded by canShow or a day-value getter, not a fresh
        // read.
        dayCount++;
        PrefsStore.putInt(UPAdsSdk.getContext(), shownKey(), dayCount);
    }

    public void setDayCap(int dayCap) {
        this.dayCap = dayCap;
    }

    public void putOtherDayValue(String key, String value) {
        otherDayValues.put(key, value);
    }

    public boolean canShow() {
        long currentTimeMillis = System.currentTimeMillis();
        long initTimestamp = UPAdsSdk.getInitTimestamp();
        if ((currentTimeMillis - initTimestamp) < getIntervalMs()) {
            return false;
        }


        // Skip the first sessionCap opportunities since the last shown ad
        if (sessionCap > 0 && sessionShown < sessionCap) {
            sessionShown++;
            return false;
        }

        if (dayCap > 0) {
            dayCount = PrefsStore.getInt(UPAdsSdk.getContext(), shownKey());
            if (dayCap == 0 || dayCount < dayCap) {
                return true;
            }

            return false;
        }

        return true;
    }
}
