/*
 * Logger with no appId. Each record goes to the registry's global listeners and then to every
 * listener registered under any appId, so all apps see it.
 */
package com.bytedance.applog.logging;

import java.util.Iterator;
import java.util.List;

public final class GlobalLogger extends AbstractLogger {

    @Override
    public void bindAppId(String appId) {
        // Refuses binding: the appId stays unset and only a warning is logged.
        this.warn("You should not set appId on global logger instance");
    }

    @Override
    protected void log(int category, int level, List<String> tags, Throwable throwable, String message, Object... params) {
        if (LoggerRegistry.hasNoLoggers()) {
            return;
        }

        LogRecord record = LogRecord.builder()
                .setCategory(category)
                .setLevel(level)
                .setProcessName(Thread.currentThread().getName())
                .setThrowable(throwable)
                .setTags(prependTags(tags))
                .setMessage(formatMessage(message, params))
                .record;
        LoggerRegistry.dispatch(record);

        // Visits every per-app listener, unlike the bound logger, which reaches only the one
        // matching its appId.
        for (Iterator<LogListener> i = LoggerRegistry.tagLoggerIterator(); i.hasNext();) {
            LogListener logger = i.next();
            logger.handle(record);
        }

    }

}
