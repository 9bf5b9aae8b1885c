// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.util): its result reporter; it sends nothing and
// writes the result to android.util.Log.
package com.bytedance.ug.sdk.deeplink.util;

import android.util.Log;

import org.json.JSONObject;

public class JsonReporter {
    public static void report(JSONObject json) {
        Log.i("ZlinkReport", String.valueOf(json));
    }
}
