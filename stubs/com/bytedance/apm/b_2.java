// Stand-in for the maker's performance monitor (com.bytedance.apm): monitor events go to the log only.
package com.bytedance.apm;

import android.util.Log;

import org.json.JSONObject;

public final class b_2 {
    private b_2() {
    }

    /** Reports a monitor event with its category, metric and extra values. */
    public static void a(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("ApmMonitor", serviceName + " category=" + category + " metric=" + metric + " extra=" + extra);
    }

    /** Reports a monitor record under the service name. */
    public static void a(String serviceName, JSONObject data) {
        Log.i("ApmMonitor", serviceName + " " + data);
    }
}
