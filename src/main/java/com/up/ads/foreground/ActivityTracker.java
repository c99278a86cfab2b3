package com.up.ads.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.up.ads.decode.AdConstants;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Forwards each resumed activity's local class name to the registered listeners.
 */
public class ActivityTracker {

    private static ArrayList<String> excludedActivities = new ArrayList<>();
    /**
     * This null initializer runs before the static blocks below, which is why the lists they build
     * are not reset. Moving these declarations after those blocks would leave the fields null.
     */
    private static ArrayList<String> secondaryExcluded = null;
    private static ArrayList<ActivityResumeListener> listeners = null;
    private static boolean initialized;

    static {
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_1);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_2);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_3);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_4);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_5);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_6);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_7);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_8);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_9);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_10);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_11);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_12);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_13);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_14);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_15);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_16);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_17);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_18);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_19);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_20);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_21);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_22);
        excludedActivities.add(AdConstants.EXCLUDED_ACTIVITY_23);
    }

    static {
        secondaryExcluded = new ArrayList<>();
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_1);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_2);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_3);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_4);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_5);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_6);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_7);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_8);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_9);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_10);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_11);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_12);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_13);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_14);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_15);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_16);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_17);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_18);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_19);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_20);
        secondaryExcluded.add(AdConstants.SECONDARY_EXCLUDED_21);
    }

    static {
        listeners = new ArrayList<>();
    }

    /**
     * Registers only once per process. A null application leaves the flag unset, so a later call
     * can still register.
     */
    public static void registerCallbacks(Application application) {
        if (!initialized && application != null) {
            initialized = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityStarted(Activity activity) {
                }

                public void onActivityDestroyed(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityPaused(Activity activity) {
                }

                // Runs on the main thread. A listener added twice is called twice, and listeners
                // are never removed. Adding a listener from inside this loop would throw
                // ConcurrentModificationException.
                public void onActivityResumed(Activity activity) {
                    Iterator<ActivityResumeListener> iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        ActivityResumeListener listener = iterator.next();
                        listener.onActivityResumed(activity.getLocalClassName());
                    }

                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

            });
        }

    }

    public static void addListener(ActivityResumeListener listener) {
        listeners.add(listener);
    }

    public interface ActivityResumeListener {
        void onActivityResumed(String activityName);
    }
}
