/*
 * Returns one of two fixed report URLs, chosen by the useAdsSdkHost flag.
 */
package com.up.channel;

public class ReportUrls {

    public static boolean useAdsSdkHost = true;

    public static String getReportUrl() {
        return !useAdsSdkHost ? "https://stats-one.example/" : "https://stats-two.example/";
    }
}
