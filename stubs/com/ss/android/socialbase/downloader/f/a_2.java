// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.f): its log level switch.
package com.ss.android.socialbase.downloader.f;

public class a_2 {
    private static volatile int level;

    public static void a(int logLevel) {
        level = logLevel;
    }

    public static int level() {
        return level;
    }
}
