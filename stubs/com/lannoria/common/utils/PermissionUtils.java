// Stand-in for the game platform's permission helper (outside, not rebuilt): it logs and records
// each permission result it is handed.
package com.lannoria.common.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /** Each result, as {requestCode, permissions, grantResults}. */
    public static final List<Object[]> results = new ArrayList<>();

    public static void dealRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("PermissionUtils", "permission result " + requestCode);
        results.add(new Object[]{requestCode, permissions, grantResults});
    }
}
