// Stand-in for the VE camera SDK (package com.ss.android.vesdk): the SDK's setup entry; it keeps the context, work folder, logger and event listener it is given, and passes log lines to the logger.
package com.ss.android.vesdk;

import android.content.Context;

import org.json.JSONObject;

public class ar {
    /** Receives the SDK's events: name, parameters and the second app's id, name and product type. */
    public interface EventListener {
        void a(String event, JSONObject params, String secondAppId, String secondAppName, String productType);
    }

    private static Context context;
    private static String workDir;
    private static al logger;
    private static byte logLevel;
    private static boolean eventLogEnabled;
    private static boolean flag;
    private static EventListener eventListener;

    /** Sets the SDK's on/off setup flag. */
    public static void a(boolean enabled) {
        flag = enabled;
    }

    /** Sets the SDK up on a context and the folder it works in. */
    public static void a(Context appContext, String dir) {
        context = appContext;
        workDir = dir;
        log(2, "init " + dir);
    }

    public static void a(al printer, boolean ignored) {
        logger = printer;
    }

    public static void a(byte level) {
        logLevel = level;
    }

    public static void b(boolean enabled) {
        eventLogEnabled = enabled;
    }

    public static void a(EventListener listener) {
        eventListener = listener;
    }

    private static void log(int level, String msg) {
        if (logger != null) logger.a(level, msg);
    }
}
