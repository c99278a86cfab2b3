/*
 * applyAffNames readies the private dex folder, then calls load for each named network without SDK
 * support. load skips jars already joined or whose classes are present, copies the asset into the
 * folder, and joins it into the app's class-loader chain. LOADED is set only after a successful
 * join, so a jar that was missing or failed to join is tried again on a later call. sDexDir must
 * be set by init before load runs, which applyAffNames ensures.
 */
package com.up.ads.dexloader;

import android.content.Context;

import com.up.ads.model.AdConfigManager;
import com.up.ads.tool.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/**
 * Loads an ad network's code from its dex jar, "dex_" + network name + ".jar" in the app's
 * assets, only when the app lacks the network's classes; each jar at most once.
 */
public class DexLoader {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static File sDexDir;

    public static void init(Context context) {
        // Sets the folder only once; later calls keep the first folder.
        if (context != null && sDexDir == null) {
            sDexDir = context.getDir("dex", Context.MODE_PRIVATE);
        }
    }

    public static void applyAffNames(Context context, List<String> affNames) {
        if (affNames == null) {
            return;
        }
        init(context);
        for (String name : affNames) {
            if (!SdkVersionChecker.isSupported(name)) {
                load(context, "dex_" + name + ".jar");
            }
        }
    }

    /**
     * Loads the jars of the networks the last config named.
     */
    public static void loadExtra(Context context) {
        applyAffNames(context, AdConfigManager.getInstance().getAffNames());
    }

    private static void load(Context context, String jarName) {
        if (LOADED.contains(jarName) || SdkVersionChecker.hasRequiredClasses(jarName)) {
            return;
        }
        File jar = new File(sDexDir, jarName);
        // The asset is copied afresh each time, overwriting any file left by an earlier run.
        try (InputStream in = context.getAssets().open(jarName); OutputStream out = new FileOutputStream(jar)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Throwable t) {
            DebugLog.logInfo("no dex jar for " + jarName);
            return;
        }
        // The jar's loader goes between the app's class loader and its parent, so the app's classes
        // (presence checks, adapters) find the jar's classes, and a later jar finds an earlier one's.
        ClassLoader app = context.getClassLoader();
        try {
            Field parent = ClassLoader.class.getDeclaredField("parent");
            parent.setAccessible(true);
            // The jar's optimized output goes into the same private folder, and no native library
            // path is given.
            ClassLoader dex = new DexClassLoader(jar.getPath(), sDexDir.getPath(), null, app.getParent());
            parent.set(app, dex);
            LOADED.add(jarName);
            DebugLog.logInfo("dex jar loaded: " + jarName);
        } catch (Throwable t) {
            DebugLog.logInfo("dex jar not joined: " + jarName);
        }
    }
}
