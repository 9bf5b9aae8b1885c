// Stand-in for the video engine SDK (com.ss.ttvideoengine.utils): the engine's log switch, logging to android.util.Log.
package com.ss.ttvideoengine.utils;

import android.util.Log;

public final class TTVideoEngineLog {
    private static int level;
    private static boolean on;

    private TTVideoEngineLog() {
    }

    /** Turns logging on for the given level when enable is 1, off otherwise. */
    public static void turnOn(int level, int enable) {
        TTVideoEngineLog.level = level;
        on = enable == 1;
    }

    private static LogListener listener;

    public interface LogListener {
        void consoleLog(String msg);
    }

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    public static void d(String tag, String msg) {
        if (on) Log.d(tag, msg);
        if (listener != null) listener.consoleLog(tag + " " + msg);
    }
}
