/*
 * Sends GET and POST requests through HttpRequest and returns the response body as a string. When
 * the first attempt throws UnknownHostException, doRequest reports it, asks resolveHostIp to
 * rewrite the url with an ip taken from an HTTP DNS query, and retries once with a Host header set
 * from extractHost. The static hostIpCache keeps resolved ips for the listed hosts across all
 * calls. Each report is throttled by a timestamp kept in PrefsStore under its own key, some keyed
 * per host.
 */
package com.up.ads.tool.http;

import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.identity.PrefsStore;
import com.up.ads.identity.ReportManager;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsUtils {
    // Each kind of report is sent at most once per this interval (one day).
    private static final long REPORT_INTERVAL_MS = 86400000L;

    /**
     * Keys are the fixed host list from the static block and are never added later; only values
     * change. A value of "" means the host has no resolved ip yet.
     */
    private static final Map<String, String> hostIpCache = new ConcurrentHashMap<String, String>();

    static {
        // ConcurrentHashMap rejects null values, so "" is used as the unresolved placeholder that
        // resolveHostIp checks with TextUtils.isEmpty.
        hostIpCache.put(HttpConstants.SDK_HOST_1, "");
        hostIpCache.put(HttpConstants.SDK_HOST_2, "");
        hostIpCache.put(HttpConstants.SDK_HOST_3, "");
        hostIpCache.put(HttpConstants.SDK_HOST_4, "");
        hostIpCache.put(HttpConstants.SDK_HOST_5, "");
        hostIpCache.put(HttpConstants.SDK_HOST_6, "");
        hostIpCache.put(HttpConstants.SDK_HOST_7, "");
        hostIpCache.put(HttpConstants.SDK_HOST_8, "");
        hostIpCache.put(HttpConstants.SDK_HOST_9, "");
        hostIpCache.put(HttpConstants.SDK_HOST_10, "");
        hostIpCache.put(HttpConstants.SDK_HOST_11, "");
    }

    private static final Pattern IP_PATTERN = Pattern.compile("(\\d*)\\.(\\d*)\\.(\\d*)\\.(\\d*)");

    // Returns the url with its known host replaced by its ip, cached or looked up over HTTP DNS;
    // "" when the lookup gives no ip.
    private static String resolveHostIp(String url) {
        // Iteration order of a ConcurrentHashMap is unspecified, so when a url contains several
        // listed hosts, whichever comes first is used; if none is contained, the loop ends and ""
        // is returned.
        for (String host : hostIpCache.keySet()) {
            if (!url.contains(host)) continue;
            String ip = hostIpCache.get(host);
            if (!TextUtils.isEmpty(ip)) {
                return url.replace(host, ip);
            }
            String dnsHostUrl = buildDnsUrl(host);
            try {
                String res = HttpRequest.create()
                        .setUrl(dnsHostUrl)
                        .execute()
                        .readBody();
                // Answers are scanned in order. The first record whose type equals DNS_RECORD_TYPE
                // and whose data matches IP_PATTERN is used, and other records are skipped.
                if (!TextUtils.isEmpty(res)) {
                    JSONObject jsonDns = new JSONObject(res);
                    if (jsonDns.has(HttpConstants.KEY_DNS_ANSWER)) {
                        JSONArray answers = jsonDns.getJSONArray(HttpConstants.KEY_DNS_ANSWER);
                        if (answers != null && answers.length() > 0) {
                            for (int i = 0; i < answers.length(); i++) {
                                JSONObject jDns = answers.optJSONObject(i);
                                String typeStr = jDns.optString(HttpConstants.KEY_DNS_TYPE);
                                if (HttpConstants.DNS_RECORD_TYPE.equals(typeStr)) {
                                    String dnsIp = jDns.optString(HttpConstants.KEY_DNS_DATA);
                                    if (IP_PATTERN.matcher(dnsIp).matches()) {
                                        // The success report is throttled per host. The new
                                        // timestamp is stored before the event is sent, so at most
                                        // one report goes out per host per interval.
                                        if (System.currentTimeMillis() - PrefsStore.getLong(UpBaseSdk.getContext(),
                                                HttpConstants.PREF_DNS_RESOLVED_REPORT_TIME + host) > REPORT_INTERVAL_MS) {
                                            PrefsStore.putLong(UpBaseSdk.getContext(),
                                                    HttpConstants.PREF_DNS_RESOLVED_REPORT_TIME + host,
                                                    System.currentTimeMillis());
                                            HashMap<String, String> pMap = new HashMap<String, String>();
                                            pMap.put(HttpConstants.PARAM_HOST, host);
                                            pMap.put(HttpConstants.PARAM_IP, dnsIp);
                                            ReportManager.getInstance()
                                                    .setEventName(HttpConstants.EVENT_DNS_RESOLVED)
                                                    .addParams(pMap)
                                                    .report();
                                        }
                                        // This overwrites the "" placeholder, and this call
                                        // returns the url rewritten to the answered ip.
                                        hostIpCache.put(host, dnsIp);
                                        return url.replace(host, dnsIp);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure of the query or of JSON parsing lands here. The error is logged
                // under one key shared by all hosts, and control then falls through to the
                // failed-resolution report.
                if (System.currentTimeMillis() - PrefsStore.getLong(UpBaseSdk.getContext(),
                        HttpConstants.PREF_DNS_ERROR_REPORT_TIME) > REPORT_INTERVAL_MS) {
                    PrefsStore.putLong(UpBaseSdk.getContext(), HttpConstants.PREF_DNS_ERROR_REPORT_TIME,
                            System.currentTimeMillis());
                    ReportManager.getInstance()
                            .logError(HttpConstants.MSG_DNS_ERROR + e.getMessage());
                }
            }
            // Reached when no usable ip came back. The failed event is throttled per host and sent
            // only while the cache still holds no ip for that host.
            if (System.currentTimeMillis() - PrefsStore.getLong(UpBaseSdk.getContext(),
                    HttpConstants.PREF_DNS_FAILED_REPORT_TIME + host) > REPORT_INTERVAL_MS) {
                if (TextUtils.isEmpty(hostIpCache.get(host))) {
                    PrefsStore.putLong(UpBaseSdk.getContext(), HttpConstants.PREF_DNS_FAILED_REPORT_TIME + host,
                            System.currentTimeMillis());
                    HashMap<String, String> pMap = new HashMap<String, String>();
                    pMap.put(HttpConstants.PARAM_HOST, host);
                    ReportManager.getInstance()
                            .setEventName(HttpConstants.EVENT_DNS_FAILED)
                            .addParams(pMap)
                            .report();
                }
            }
            // Only the first matching host is tried, whether or not it resolved.
            break;
        }
        return "";
    }

    private static String buildDnsUrl(String host) {
        // Builds the query as prefix plus host plus "/a", so host h becomes prefix + "h/a", and
        // passes it through ServerSetting.apply.
        return ServerSetting.apply(HttpConstants.DNS_QUERY_URL_PREFIX + host + "/a");
    }

    public static String httpGet(String url, String userAgent) {
        // Passes no body and no content type.
        return doRequest(HttpConstants.METHOD_GET, url, null, userAgent, null);
    }

    public static String httpPost(String url, String postBody, String userAgent) {
        return doRequest(HttpConstants.METHOD_POST, url, postBody, userAgent, null);
    }

    /**
     * The extra value becomes the request's content type, not a free-form header.
     */
    public static String httpPostWithExtra(String url, String postBody, String userAgent, String extra) {
        return doRequest(HttpConstants.METHOD_POST, url, postBody, userAgent, extra);
    }

    // On an unknown host the request is retried once against the ip resolved over HTTP DNS.
    private static String doRequest(String method, String url, String postBody, String userAgent, String extraHeader) {
        // Stays "" and is returned as is when the first attempt and any retry both fail.
        String res = "";
        try {
            HttpRequest request = HttpRequest.create().setUrl(url);
            // Only METHOD_POST changes the method; any other value keeps HttpRequest's default.
            if (method.equals(HttpConstants.METHOD_POST)) {
                request.setMethod(HttpConstants.REQUEST_METHOD_POST);
            }
            if (!TextUtils.isEmpty(postBody)) {
                request.setPostBody(postBody);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                request.setUserAgent(userAgent);
            }
            if (!TextUtils.isEmpty(extraHeader)) {
                request.setContentType(extraHeader);
            }
            res = request.execute()
                    .readBody();
        } catch (UnknownHostException unknownHostException) {
            // This host serves three uses: the throttle key, the reported domain and the Host
            // header on the retry. If extraction fails it is "".
            String host = extractHost(url);
            // One per-host throttle covers both the error log and the unknown-host event, which
            // are sent together.
            if (System.currentTimeMillis() - PrefsStore.getLong(UpBaseSdk.getContext(),
                    HttpConstants.PREF_UNKNOWN_HOST_REPORT_TIME + host) > REPORT_INTERVAL_MS) {
                PrefsStore.putLong(UpBaseSdk.getContext(), HttpConstants.PREF_UNKNOWN_HOST_REPORT_TIME + host,
                        System.currentTimeMillis());
                ReportManager.getInstance()
                        .logError(HttpConstants.MSG_UNKNOWN_HOST + url + " " + unknownHostException.getMessage());
                HashMap<String, String> pMap = new HashMap<String, String>();
                pMap.put(HttpConstants.PARAM_DOMAIN, host);
                ReportManager.getInstance()
                        .setEventName(HttpConstants.EVENT_UNKNOWN_HOST)
                        .addParams(pMap)
                        .report();
            }
            // An empty result means no listed host matched or resolution failed. In that case
            // there is no retry and res stays "".
            String urlDns = resolveHostIp(url);
            if (!TextUtils.isEmpty(urlDns)) {
                try {
                    urlDns = urlDns.replace(HttpConstants.IP_URL_REPLACE_TARGET, HttpConstants.IP_URL_REPLACEMENT);
                    // The retry copies method, body, user agent and content type from the first
                    // attempt, so a change to one request setup must be made in the other too.
                    HttpRequest request = HttpRequest.create().setUrl(urlDns);
                    if (method.equals(HttpConstants.METHOD_POST)) {
                        request.setMethod(HttpConstants.REQUEST_METHOD_POST);
                    }
                    if (!TextUtils.isEmpty(postBody)) {
                        request.setPostBody(postBody);
                    }
                    if (!TextUtils.isEmpty(userAgent)) {
                        request.setUserAgent(userAgent);
                    }
                    if (!TextUtils.isEmpty(extraHeader)) {
                        request.setContentType(extraHeader);
                    }
                    // The ip-based url no longer carries the name, so the original host name goes
                    // into the HTTP Host header.
                    request.addHeader(HttpConstants.HEADER_HOST, host);
                    res = request.execute()
                            .readBody();
                } catch (Throwable e) {
                    // Retry failures share one throttle key across all urls; res keeps its ""
                    // value.
                    if (System.currentTimeMillis() - PrefsStore.getLong(UpBaseSdk.getContext(),
                            HttpConstants.PREF_IP_REQUEST_ERROR_REPORT_TIME) > REPORT_INTERVAL_MS) {
                        PrefsStore.putLong(UpBaseSdk.getContext(), HttpConstants.PREF_IP_REQUEST_ERROR_REPORT_TIME,
                                System.currentTimeMillis());
                        ReportManager.getInstance()
                                .logError(HttpConstants.MSG_IP_REQUEST_ERROR + urlDns + " " + e.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            // Failures other than UnknownHostException get no DNS retry and are only logged,
            // throttled.
            if (System.currentTimeMillis() - PrefsStore.getLong(UpBaseSdk.getContext(),
                    HttpConstants.PREF_REQUEST_ERROR_REPORT_TIME) > REPORT_INTERVAL_MS) {
                PrefsStore.putLong(UpBaseSdk.getContext(), HttpConstants.PREF_REQUEST_ERROR_REPORT_TIME,
                        System.currentTimeMillis());
                ReportManager.getInstance()
                        .logError(HttpConstants.MSG_REQUEST_ERROR + url + " " + e.getMessage());
            }
        }
        return res;
    }

    private static String extractHost(String url) {
        String host = "";
        try {
            // Starts right after the first "//". If the url has none, indexOf gives -1 and the
            // start is 1.
            int startIndex = url.indexOf("//") + 2;
            int endIndex = 0;
            // Each suffix is found by its first occurrence and its length is added to give the
            // end. When both suffixes occur, the three-char one wins because it is checked last; a
            // match at index 0 is ignored by the > 0 test.
            if (url.indexOf(HttpConstants.HOST_SUFFIX_FOUR_CHARS) > 0) {
                endIndex = url.indexOf(HttpConstants.HOST_SUFFIX_FOUR_CHARS) + 4;
            }
            if (url.indexOf(HttpConstants.HOST_SUFFIX_THREE_CHARS) > 0) {
                endIndex = url.indexOf(HttpConstants.HOST_SUFFIX_THREE_CHARS) + 3;
            }
            if (endIndex > startIndex) {
                host = url.substring(startIndex, endIndex);
            }
        } catch (Throwable e) {
            if (System.currentTimeMillis() - PrefsStore.getLong(UpBaseSdk.getContext(),
                    HttpConstants.PREF_EXTRACT_HOST_ERROR_REPORT_TIME) > REPORT_INTERVAL_MS) {
                PrefsStore.putLong(UpBaseSdk.getContext(), HttpConstants.PREF_EXTRACT_HOST_ERROR_REPORT_TIME,
                        System.currentTimeMillis());
                ReportManager.getInstance()
                        .logError(HttpConstants.MSG_EXTRACT_HOST_ERROR + e.getMessage());
            }
        }
        return host;
    }
}
