// Stand-in for the gallery vendor's log helper (com.LogUtils): hands error lines on to android.util.Log.
package com;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
