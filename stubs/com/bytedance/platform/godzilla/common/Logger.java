// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla.common): logging, handed on to android.util.Log.
package com.bytedance.platform.godzilla.common;

import android.util.Log;

public class Logger {
    /** Logs an error. */
    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }
}
