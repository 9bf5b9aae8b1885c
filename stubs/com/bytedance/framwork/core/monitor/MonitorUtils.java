// Stand-in for the maker's monitor reporter (com.bytedance.framwork.core.monitor): monitor events go to the log only.
package com.bytedance.framwork.core.monitor;

import android.util.Log;

import org.json.JSONObject;

public final class MonitorUtils {
    private MonitorUtils() {
    }

    public static void monitorEvent(String event, JSONObject params) {
        Log.i("MonitorUtils", event + " " + params);
    }
}
