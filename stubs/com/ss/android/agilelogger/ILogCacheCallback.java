// Stand-in for the maker's logging library (com.ss.android.agilelogger): hands ALog the messages cached before its init.
package com.ss.android.agilelogger;

import java.util.Queue;

public interface ILogCacheCallback {
    Queue<LogItem> getCachedLog();

    void notifyCacheLogConsumed();
}
