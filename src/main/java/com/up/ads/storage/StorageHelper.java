package com.up.ads.storage;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Caches the chosen storage volume and its last measured size. All state is static and shared by
 * every caller.
 */
public class StorageHelper {

    /**
     * Stays null until a non-empty path is found, so an unresolved path is looked up again on each
     * refresh.
     */
    protected static String storagePath;

    /**
     * Both byte counts stay 0 until a refresh succeeds, and keep their old values when a later
     * refresh finds no usable path.
     */
    public static long availableBytes = 0L; // Remaining
    public static long totalBytes = 0L;// Total capacity

    public StorageHelper() {
    }

    public static long getAvailableBytes() {
        return availableBytes;
    }

    /**
     * Reads the volume list through reflection on StorageManager.getVolumeList and returns the
     * path of the first volume whose removable flag equals the argument. Returns null if nothing
     * matches or any reflective step fails.
     */
    private static String findVolumePath(Context context, boolean removable) {
        StorageManager sm = (StorageManager) context.getSystemService("storage");

        try {

            Class<?> storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClass.getMethod("getPath");
            Method isRemovableMethod = storageVolumeClass.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);
            int length = Array.getLength(result);

            for (int j = 0; j < length; ++j) {
                Object volume = Array.get(result, j);
                String path = (String) getPath.invoke(volume);
                boolean isRemovable = ((Boolean) isRemovableMethod.invoke(volume)).booleanValue();
                if (removable == isRemovable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Updates totalBytes and availableBytes for the resolved volume. Does nothing if no path
     * resolves or the directory does not exist.
     */
    public static void refreshStorageStats(Context ctx) {
        if (storagePath == null) {
            storagePath = resolveStoragePath(ctx);
        }

        if (!TextUtils.isEmpty(storagePath)) {
            File sdDir = new File(storagePath);
            if (sdDir.exists()) {
                StatFs sf = new StatFs(sdDir.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = sf.getBlockSizeLong();
                    long blockCount = sf.getBlockCountLong();
                    long availCount = sf.getAvailableBlocksLong();
                    totalBytes = blockSize * blockCount;
                    availableBytes = availCount * blockSize;
                } else {
                    // Before API 18 only the int getters exist. Each product is widened to long
                    // first, because 4096-byte blocks × 1,000,000 blocks is 4,096,000,000 and
                    // would overflow an int.
                    int blockSize = sf.getBlockSize();
                    int blockCount = sf.getBlockCount();
                    int availCount = sf.getAvailableBlocks();
                    totalBytes = (long) blockSize * blockCount;
                    availableBytes = (long) availCount * blockSize;
                }

            }
        }
    }

    /**
     * Returns null when the app has no external files dir. HashSet order is unspecified, so with
     * several candidate mounts the one chosen is arbitrary.
     */
    private static String findSecondaryStoragePath(Context context) {
        HashSet<String> paths = listVoldMountPoints();
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            String externalPath = externalFilesDir.getAbsolutePath();
            String secondaryStoragePath = null;
            Iterator<String> iterator = paths.iterator();

            // Picks the first mount point that does not contain the app's own external files dir
            while (iterator.hasNext()) {
                String mountPath = iterator.next();
                if (secondaryStoragePath != null || externalPath.startsWith(mountPath)) {
                    mountPath = secondaryStoragePath;
                }

                secondaryStoragePath = mountPath;
            }

            return secondaryStoragePath;
        } else {
            return null;
        }

    }

    private static String findRemovablePath(Context context) {
        String path = findVolumePath(context, true);
        return !TextUtils.isEmpty(path) ? path : null;
    }

    /**
     * Runs `mount` and keeps read-write vold mounts of the listed filesystem types, skipping any
     * line mentioning asec. For "/dev/block/vold/179:1 /mnt/sdcard vfat rw" only "/mnt/sdcard" is
     * kept, because the device token contains "vold". Returns an empty set if `mount` cannot run.
     */
    private static HashSet<String> listVoldMountPoints() {
        HashSet<String> mountPaths = new HashSet<>();
        String mountPoint = "";
        try {

            ProcessBuilder processBuilder = (new ProcessBuilder()).command("mount").redirectErrorStream(true);
            Process process = processBuilder.start();
            process.waitFor();
            InputStream inputStream = process.getInputStream();

            byte[] buffer = new byte[1024];
            int read;

            while ((read = inputStream.read(buffer)) != -1) {
                mountPoint = mountPoint + new String(buffer, 0, read);
            }

            inputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {

            String[] lines = mountPoint.split("\n");
            int lineCount = lines.length;

            for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
                String line = lines[lineIndex];
                if (!line.toLowerCase(Locale.US).contains("asec")) {
                    if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                        String[] parts = line.split(" ");
                        int partCount = parts.length;

                        for (int partIndex = 0; partIndex < partCount; ++partIndex) {
                            String part = parts[partIndex];
                            if (part.startsWith("/") && !part.toLowerCase(Locale.US).contains("vold")) {
                                mountPaths.add(part);
                            }
                        }
                    }
                }
            }

            return mountPaths;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Below API 19 it uses the parsed mount table, and from 19 on the reflective removable-volume
     * lookup. It returns a null or empty result to the caller but caches only a non-empty path.
     */
    public static String resolveStoragePath(Context ctx) {
        if (storagePath == null) {
            String path;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                path = findSecondaryStoragePath(ctx);
            } else {
                path = findRemovablePath(ctx);
            }

            if (!TextUtils.isEmpty(path)) {
                storagePath = path;
            }

            return path;
        } else {
            return storagePath;
        }
    }
}
