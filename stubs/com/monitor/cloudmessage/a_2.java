// Stand-in for the maker's cloud message SDK (com.monitor.cloudmessage), which pulls log files on the server's command: it keeps the registered log file provider, sends nothing.
package com.monitor.cloudmessage;

import com.monitor.cloudmessage.b.c_2;

public final class a_2 {
    private static volatile c_2 logFileProvider;

    private a_2() {
    }

    public static void a(c_2 provider) {
        logFileProvider = provider;
    }
}
