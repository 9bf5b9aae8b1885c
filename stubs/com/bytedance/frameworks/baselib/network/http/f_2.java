// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network): the call-metrics reporter; it sends nothing and logs each call. Its callback types are the ones the app hands the network library at set-up.
package com.bytedance.frameworks.baselib.network.http;

import android.util.Log;

import java.util.Map;

public final class f_2 {
    private f_2() {
    }

    public static void a(long duration, long start, String url, String logId, Object metrics) {
        Log.d("NetMetrics", url + " ok in " + duration + " ms, log id " + logId);
    }

    public static void a(long duration, long start, String url, String logId, Object metrics, Throwable error) {
        Log.d("NetMetrics", url + " failed in " + duration + " ms, log id " + logId + ": " + error);
    }

    /** Adds the app's common parameters to requests and takes the library's events. */
    public interface d<T> {
        void a(Map<String, String> params, boolean isApi);

        String a(String url, boolean isApi);

        String a(String url, boolean isApi, Object... extra);

        Map<String, String> a(int type);

        void a();

        void a(String url, long time, T info);

        void a(String url, Throwable throwable, long time, T info);
    }

    /** Takes each finished request: failed (with its throwable) or successful. */
    public interface l<T> {
        void a(long duration, long sendTime, String url, String traceCode, T info, Throwable throwable);

        void a(long duration, long sendTime, String url, String traceCode, T info);
    }
}
