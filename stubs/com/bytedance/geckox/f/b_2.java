// Stand-in for the maker's resource update SDK (com.bytedance.geckox.f): the SDK's log switch; it keeps the host's logger and whether local (debug) mode is on.
package com.bytedance.geckox.f;

public class b_2 {
    private static volatile c_2 logger;
    private static volatile boolean local;

    public static void a(c_2 hostLogger) {
        logger = hostLogger;
    }

    /** Turns on local mode, in which the SDK logs everything. */
    public static void a() {
        local = true;
    }

    public static c_2 logger() {
        return logger;
    }

    public static boolean isLocal() {
        return local;
    }
}
