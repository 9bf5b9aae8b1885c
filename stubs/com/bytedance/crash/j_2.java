// Stand-in for the maker's crash reporter (com.bytedance.crash): switches for the ANR monitor, kept as set.
package com.bytedance.crash;

public final class j_2 {
    static volatile boolean openNewAnrMonitor = true;
    static volatile boolean allowBlockStack = true;
    static volatile boolean anrImprovementOpt = true;

    private j_2() {
    }

    public static void b(boolean open) {
        openNewAnrMonitor = open;
    }

    public static void c(boolean allow) {
        allowBlockStack = allow;
    }

    public static void d(boolean opt) {
        anrImprovementOpt = opt;
    }
}
