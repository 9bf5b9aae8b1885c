// Stand-in for the maker's analytics SDK (com.bytedance.applog): plain; events are only written to the log, nothing is sent.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", event + " " + params);
    }
}
