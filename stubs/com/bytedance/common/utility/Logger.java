// Stand-in for the maker's utility library (com.bytedance.common.utility): the app registers its log writer here; debug() asks it whether debug logging is on.
package com.bytedance.common.utility;

public class Logger {
    public interface LogWriter {
        boolean isDebug();
    }

    private static volatile LogWriter writer;

    public static void register(LogWriter logWriter) {
        writer = logWriter;
    }

    public static boolean debug() {
        LogWriter current = writer;
        return current != null && current.isDebug();
    }
}
