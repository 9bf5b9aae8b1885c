// Stand-in for the maker's monitor reporter (com.bytedance.framwork.core.monitor): the API call monitor; its switches come from the maker's server, so none is on, and each call it is given goes to the log only.
package com.bytedance.framwork.core.monitor;

import android.util.Log;

import org.json.JSONObject;

public final class a_2 {
    private a_2() {
    }

    /** Whether the server turned the named switch on. */
    public static boolean a(String switchName) {
        return false;
    }

    /** A finished API call. */
    public static void a(long duration, long sendTime, String url, String remoteIp, String traceCode, int status, JSONObject extra) {
        Log.d("ApiMonitor", url + " status " + status + " in " + duration + " ms from " + remoteIp + " " + extra);
    }

    /** An API call that failed or is sampled as one. */
    public static void b(long duration, long sendTime, String url, String remoteIp, String traceCode, int status, JSONObject extra) {
        Log.d("ApiMonitor", url + " error status " + status + " in " + duration + " ms from " + remoteIp + " " + extra);
    }
}
