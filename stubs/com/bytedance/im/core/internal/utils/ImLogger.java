// Stand-in for the maker's IM SDK logger (com.bytedance.im.core.internal.utils.ImLogger): hands on to android.util.Log
// under the tag "imsdk".
package com.bytedance.im.core.internal.utils;

import android.util.Log;

public final class ImLogger {
    private static final String TAG = "imsdk";

    private ImLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
