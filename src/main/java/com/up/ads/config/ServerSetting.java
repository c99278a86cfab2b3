/*
 * The system property is read again on every call, so a change applies to the next request. Only
 * the scheme and authority are swapped; the path, query and fragment of the url stay.
 */
package com.up.ads.config;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The setting upads.server (a base URL such as http://127.0.0.1:8765): when set, it replaces the
 * scheme, host and port of every request the SDK sends; unset, the code's own addresses stand.
 */
public class ServerSetting {
    public static final String PROPERTY = "upads.server";

    public static String apply(String url) {
        String server = System.getProperty(PROPERTY);
        // When the property or the url is empty or missing, the url comes back unchanged.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri base = Uri.parse(server);
        Uri target = Uri.parse(url);
        // A relative url has no scheme or authority to replace, so it passes through as it is. For
        // example, with the property set, a url with scheme https, host a and path /e?x=1 comes
        // back with the property's scheme, host and port and the same /e?x=1.
        if (target.getScheme() == null || target.getAuthority() == null) {
            return url;
        }
        return target.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
