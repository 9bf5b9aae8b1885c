// Stand-in for the video engine SDK (com.ss.ttvideoengine): the engine's process-wide settings and its download
// loader's on/off state. There is no decoder or network behind it.
package com.ss.ttvideoengine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TTVideoEngine {
    private static final Map<Integer, String> stringValues = new HashMap<>();
    private static final Map<Integer, Integer> intValues = new HashMap<>();
    private static boolean dataLoaderStarted;
    private static boolean reportLogByEngine;

    public static synchronized void setStringValue(int key, String value) {
        stringValues.put(key, value);
    }

    public static synchronized void setIntValue(int key, int value) {
        intValues.put(key, value);
    }

    public static synchronized String getStringValue(int key) {
        return stringValues.get(key);
    }

    public static synchronized int getIntValue(int key) {
        Integer value = intValues.get(key);
        return value == null ? 0 : value;
    }

    /** Starts the loader once; it needs the cache folder set under key 0 first. */
    public static synchronized void startDataLoader(Context context) throws Exception {
        if (stringValues.get(0) == null) throw new IllegalStateException("no cache folder set");
        dataLoaderStarted = true;
    }

    public static synchronized boolean isDataLoaderStarted() {
        return dataLoaderStarted;
    }

    public static void setReportLogByEngine(boolean enable, Context context) {
        reportLogByEngine = enable;
    }
}
