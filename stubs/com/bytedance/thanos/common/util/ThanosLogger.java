// Stand-in for the maker's hot-update SDK (com.bytedance.thanos.common.util): its logger, handed on to android.util.Log.
package com.bytedance.thanos.common.util;

import android.util.Log;

public final class ThanosLogger {
    private static final String TAG = "Thanos";

    private ThanosLogger() {
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
