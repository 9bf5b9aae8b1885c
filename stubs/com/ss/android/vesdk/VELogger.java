// Stand-in for the video-editing SDK (com.ss.android.vesdk): its logger, handing lines on to android.util.Log.
package com.ss.android.vesdk;

import android.util.Log;

public final class VELogger {
    private VELogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
