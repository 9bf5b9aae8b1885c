// Stand-in for the maker's logging library (com.ss.android.agilelogger): one cached log entry.
package com.ss.android.agilelogger;

import com.ss.android.agilelogger.utils.FormatUtils;

public class LogItem {
    public int level;
    public String tag;
    public String msg;
    public FormatUtils.TYPE type;
    public Object obj;
    public String throwableMsg;

    public static LogItem obtain() {
        return new LogItem();
    }
}
