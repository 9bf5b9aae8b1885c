// Stand-in for the maker's analytics SDK (com.bytedance.applog.util): the event verification switch of local builds; kept, as nothing is sent.
package com.bytedance.applog.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class g {
    public static final Map<String, Boolean> enabled = new HashMap<>();
    public static final Map<String, String> urls = new HashMap<>();

    public static void a(String appId, boolean on, Context context) {
        enabled.put(appId, on);
    }

    public static void a(String appId, String url) {
        urls.put(appId, url);
    }
}
