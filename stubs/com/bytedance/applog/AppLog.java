// Stand-in for the maker's analytics SDK (com.bytedance.applog): plain; events are only written to the log, nothing is sent.
package com.bytedance.applog;

import android.util.Log;

import android.content.Context;

import com.bytedance.bdinstall.Level;

import org.json.JSONObject;

import java.util.Map;

public class AppLog {
    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", event + " " + params);
    }

    /** The experiment id (vid) events are tagged with; kept here, as nothing is sent. */
    public static volatile String vid;

    public static void updateVid(String vid) {
        AppLog.vid = vid;
    }

    /** Fills the request header of the given level; no device is registered here, so nothing is added. */
    public static void a(Context context, Map<String, String> header, boolean withCommon, Level level) {
    }
}
