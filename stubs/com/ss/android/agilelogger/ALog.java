// Stand-in for the maker's logging library (com.ss.android.agilelogger): hands on to android.util.Log.
package com.ss.android.agilelogger;

import android.util.Log;

import com.ss.android.agilelogger.a_2.a_3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ALog {
    /** The configuration given to init; its log directory is where getALogFiles looks. */
    public static a_3.Config sConfig = new a_3.Config(null);
    private static volatile boolean initSuccess;
    private static volatile boolean debug;
    private static volatile int level = Log.VERBOSE;
    private static ILogCacheCallback cacheCallback;

    public static synchronized void init(a_3.Config config) {
        sConfig = config;
        initSuccess = true;
        // Messages cached before init are written now, then the cache owner is told to drop them.
        ILogCacheCallback callback = cacheCallback;
        if (callback != null) {
            Queue<LogItem> items = callback.getCachedLog();
            if (items != null) {
                for (LogItem item : items) {
                    if (item.obj instanceof Throwable) {
                        println(item.level, item.tag, item.msg, (Throwable) item.obj);
                    } else {
                        println(item.level, item.tag, item.msg, null);
                    }
                }
            }
            callback.notifyCacheLogConsumed();
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void changeLevel(int newLevel) {
        level = newLevel;
    }

    public static void setILogCacheCallback(ILogCacheCallback callback) {
        cacheCallback = callback;
    }

    /** Log writes go straight to android.util.Log, so there is nothing buffered to flush. */
    public static void syncFlush() {
    }

    public static void asyncFlush() {
    }

    /** Lists the files in the configured log directory last modified between the two times (ms). */
    public static List<String> getALogFiles(long startTime, long endTime) {
        List<String> result = new ArrayList<>();
        File[] files = sConfig.logDir == null ? null : new File(sConfig.logDir).listFiles();
        if (files != null) {
            for (File file : files) {
                long modified = file.lastModified();
                if (file.isFile() && modified >= startTime && modified <= endTime) {
                    result.add(file.getAbsolutePath());
                }
            }
        }
        return result;
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? "ALog" : tag, text);
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        println(Log.WARN, tag, null, tr);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        println(Log.ERROR, tag, null, tr);
    }
}
