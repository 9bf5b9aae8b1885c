// Stand-in for the maker's monitoring library (com.bytedance.services.apm.api): exception reports go to the platform log.
package com.bytedance.services.apm.api;

import android.util.Log;
import java.util.Map;

public class ApmReporter {
    public static void report(String message) {
        Log.e("ApmReporter", String.valueOf(message));
    }

    public static void reportException(Throwable throwable, String message) {
        Log.e("ApmReporter", message, throwable);
    }

    public static void reportException(Throwable throwable, String message, Map<String, String> data) {
        Log.e("ApmReporter", message + " " + data, throwable);
    }
}
