/*
 * Logger that prints to the console only and skips the registry entirely. It builds a LogRecord,
 * then prints it under its tag when the level is 4 or 5; all other levels are dropped.
 */
package com.bytedance.applog.logging;

import com.LogPrinter;

import java.util.List;

public class NativeLogger extends AbstractLogger {

    /**
     * Default tag, used when the no-argument constructor is called.
     */
    private String tag = "NativeLoggerImpl";

    public NativeLogger() {

    }

    public NativeLogger(String tag) {
        this.tag = tag;
    }

    @Override
    protected void log(int category, int level, List<String> tags, Throwable throwable, String message, Object... params) {
        // The record never reaches any listener; it only holds the formatted message and throwable
        // for printing.
        LogRecord record = LogRecord.builder()
                .setCategory(category)
                .setLevel(level)
                .setProcessName(Thread.currentThread().getName())
                .setThrowable(throwable)
                .setTags(prependTags(tags))
                .setMessage(formatMessage(message, params))
                .record;

        switch (record.level) {
            case 4:
            case 5:
                LogPrinter.print(tag, record.getMessage(), record.throwable);
                break;
            default:
                break;
        }
    }
}
