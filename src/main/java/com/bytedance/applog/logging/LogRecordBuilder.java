/*
 * Fluent builder that fills one LogRecord in place. Each setter writes one field and returns the
 * builder, and the caller reads the finished record from the public record field at the end of the
 * chain.
 */
package com.bytedance.applog.logging;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.List;

public class LogRecordBuilder {
    /**
     * The same object is returned each time it is read, so later setter calls change a record that
     * was already handed out.
     */
    public final LogRecord record;

    public LogRecordBuilder() {
        MethodCollector.i(16269);
        record = new LogRecord();
        // Timestamps at construction, in epoch milliseconds; calling setTimestamp afterwards
        // overwrites this value.
        setTimestamp(System.currentTimeMillis());
        MethodCollector.o(16269);
    }

    public LogRecordBuilder setTimestamp(long timestamp) {
        record.timestamp = timestamp;
        return this;
    }

    public LogRecordBuilder setAppId(String appId) {
        record.appId = appId;
        return this;
    }

    public LogRecordBuilder setProcessName(String processName) {
        record.processName = processName;
        return this;
    }

    public LogRecordBuilder setLevel(int level) {
        record.level = level;
        return this;
    }

    public LogRecordBuilder setCategory(int category) {
        record.category = category;
        return this;
    }

    public LogRecordBuilder setTags(List<String> tags) {
        record.tags = tags;
        return this;
    }

    public LogRecordBuilder setMessage(String message) {
        record.message = message;
        return this;
    }

    public LogRecordBuilder setThrowable(Throwable throwable) {
        record.throwable = throwable;
        return this;
    }
}
