// Stand-in for the captcha SDK (com.bytedance.bdturing.utils): appends one URL-encoded query parameter.
package com.bytedance.bdturing.utils;

import android.net.Uri;

public class QueryUtils {
    public static void appendParam(StringBuilder query, String key, Object value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
    }
}
