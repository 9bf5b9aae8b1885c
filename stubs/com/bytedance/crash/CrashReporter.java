// Stand-in for the maker's crash reporter (com.bytedance.crash): reports go to the log only.
package com.bytedance.crash;

import android.util.Log;

/**
 * Every call logs under the tag CrashReporter, and only reportMessage logs at warning level.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "reported", throwable);
    }

    public static void report(Throwable throwable, String tag) {
        Log.e(TAG, String.valueOf(tag), throwable);
    }

    public static void reportError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void reportMessage(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
