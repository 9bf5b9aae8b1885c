// Stand-in for the maker's monitoring library (com.bytedance.services.apm.api): reports a state that should not happen to android.util.Log.
package com.bytedance.services.apm.api;

import android.util.Log;

public class a_2 {
    private static final String TAG = "Ensure";

    public static void a(Throwable throwable) {
        Log.e(TAG, "not expected", throwable);
    }

    public static void a(String message) {
        Log.e(TAG, message);
    }

    public static void a(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void b() {
        Log.e(TAG, "not expected");
    }
}
