// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.util): its log, written to android.util.Log.
package com.bytedance.ug.sdk.deeplink.util;

import android.util.Log;

public class DeeplinkLogger {
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
