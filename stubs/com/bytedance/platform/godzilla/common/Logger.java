// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla.common): logging, handed on to android.util.Log or to the printer the app sets.
package com.bytedance.platform.godzilla.common;

import android.util.Log;

public class Logger {
    private static volatile Printer printer;

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    /** Receives the library's log lines in place of android.util.Log. */
    public interface Printer {
        void log(String tag, String text, Level level);
    }

    public static void setPrinter(Printer logPrinter) {
        printer = logPrinter;
    }

    /** Logs an error. */
    public static void a(String tag, String msg) {
        print(tag, msg, Level.ERROR);
    }

    /** Logs an information line. */
    public static void log(String tag, String msg) {
        print(tag, msg, Level.INFO);
    }

    private static void print(String tag, String msg, Level level) {
        Printer current = printer;
        if (current != null) {
            current.log(tag, msg, level);
        } else if (level == Level.ERROR) {
            Log.e(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }
}
