// Stand-in for the game platform's report channel (outside, not rebuilt): it logs and records
// each report instead of sending it to the platform's servers.
package com.lannoria.platform.define;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReportConstant {
    /** Each report, as "type,code,data". */
    public static final List<String> reports = new ArrayList<>();

    public static void reportData(int type, int code, String data) {
        Log.i("ReportConstant", "report " + type + "," + code + "," + data);
        reports.add(type + "," + code + "," + data);
    }
}
