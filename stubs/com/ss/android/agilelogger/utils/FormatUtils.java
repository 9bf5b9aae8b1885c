// Stand-in for the maker's logging library (com.ss.android.agilelogger): kinds of cached log entries.
package com.ss.android.agilelogger.utils;

public class FormatUtils {
    public enum TYPE {
        MSG,
        STACKTRACE_STR
    }
}
