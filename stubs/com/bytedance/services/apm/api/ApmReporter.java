// Stand-in for the maker's monitoring library (com.bytedance.services.apm.api): plain; a reported exception is only written to the log, nothing is sent.
package com.bytedance.services.apm.api;

import android.util.Log;

import java.util.Map;

public final class ApmReporter {
    private ApmReporter() {
    }

    public static void reportException(Throwable error, String tag, Map<String, String> extra) {
        Log.w("ApmReporter", tag + " " + extra, error);
    }
}
