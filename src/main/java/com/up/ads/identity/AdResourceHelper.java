/*
 * Main-thread work goes through one Handler bound to the main looper when the class loads, so
 * posts may be made from any thread and run in the order they were posted. Background work goes to
 * one shared cached pool. All other methods forward to post, postDelayed, removeCallbacks,
 * runInBackground or isClassPresent.
 */
package com.up.ads.identity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's thread and lookup helper: posts to the main thread (now or later), runs work on a
 * background pool, cancels posted work, tells whether a class is present and finds a resource id
 * by name. The code calls several of these under other names, kept as one-line delegates.
 */
public class AdResourceHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no bound on their number,
     * so background tasks run concurrently in no set order.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        // Removes only the still-pending posts of this same Runnable instance; a null task does
        // nothing.
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }

    public static void runInBackground(Runnable task) {
        WORKERS.execute(task);
    }

    public static boolean isClassPresent(String className) {
        try {
            // Class.forName also initializes the class; any Throwable, including a missing class
            // or a failing static initializer, counts as absent.
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static int getResourceId(Context context, String type, String name) {
        // Looks the name up in the app's own package; Resources.getIdentifier gives 0 when no such
        // resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void postTask(Runnable task) {
        post(task);
    }

    public static void runOnMainThread(Runnable task) {
        post(task);
    }

    public static void postToMainThread(Runnable task) {
        post(task);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        removeCallbacks(task);
    }

    public static void removeCallback(Runnable task) {
        removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        runInBackground(task);
    }

    public static void runAsync(Runnable task) {
        runInBackground(task);
    }

    public static void executeAsync(Runnable task) {
        runInBackground(task);
    }

    public static void postBackground(Runnable task) {
        runInBackground(task);
    }

    public static void runOnWorker(Runnable task) {
        runInBackground(task);
    }

    public static void runAsyncInit(Runnable task) {
        runInBackground(task);
    }

    public static void runAsyncBid(Runnable task) {
        runInBackground(task);
    }

    public static void runTask(Runnable task) {
        runInBackground(task);
    }

    /** Whether adapters take readiness from their network rather than from their own load flag. */
    public static boolean isCacheMode() {
        // Always false here, so adapters rely on their own load flag.
        return false;
    }

    public static boolean hasClass(String className) {
        return isClassPresent(className);
    }
}
