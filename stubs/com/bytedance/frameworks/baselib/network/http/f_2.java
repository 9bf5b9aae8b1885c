// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network): the call-metrics reporter; it sends nothing and logs each call.
package com.bytedance.frameworks.baselib.network.http;

import android.util.Log;

public final class f_2 {
    private f_2() {
    }

    public static void a(long duration, long start, String url, String logId, Object metrics) {
        Log.d("NetMetrics", url + " ok in " + duration + " ms, log id " + logId);
    }

    public static void a(long duration, long start, String url, String logId, Object metrics, Throwable error) {
        Log.d("NetMetrics", url + " failed in " + duration + " ms, log id " + logId + ": " + error);
    }
}
