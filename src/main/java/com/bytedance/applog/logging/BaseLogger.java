/*
 * Routes log calls for one app instance. bindAppId stores the instance in a static map keyed by
 * appId, and later records carry that appId. log formats the message, builds a LogRecord and
 * passes it first to the registry's global listeners, then to the listener registered under the
 * same appId. No record is built while the registry holds no listeners at all.
 */
package com.bytedance.applog.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseLogger implements Logger {
    /**
     * Shared by all instances, so binding a second logger to the same appId replaces the first in
     * getLogger's lookup.
     */
    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    private final List<String> contextTags = new ArrayList<>();
    private String appId;

    public BaseLogger() {
        // Each record from this instance carries this tag first, which tells instances apart by
        // hash code.
        contextTags.add("logger@" + hashCode());
    }

    @Override
    public void bindAppId(String appId) {
        this.appId = appId;
        loggers.put(appId, this);
        this.info("Current logger bind to appId {}", appId);
    }

    public static Logger getLogger(String appId) {
        return loggers.get(appId);
    }

    protected void log(int category, int level, List<String> tags, Throwable throwable, String message, Object... args) {
        if (LoggerRegistry.hasNoLoggers()) {
            return;
        }

        LogRecord record = LogRecord.builder()
                .setAppId(appId)
                .setCategory(category)
                .setLevel(level)
                .setProcessName(Thread.currentThread().getName())
                .setThrowable(throwable)
                .setTags(prependTags(tags))
                .setMessage(formatMessage(message, args))
                .record;
        LoggerRegistry.dispatch(record);
        LogListener logger = LoggerRegistry.getLogger(appId);
        if (logger != null) {
            logger.handle(record);
        }
    }

    protected List<String> prependTags(List<String> tags) {
        if (tags == null || tags.size() <= 0) {
            // Returns this instance's own list rather than a new one when the caller adds no tags.
            return contextTags;
        }

        List<String> newTags = new ArrayList<>();
        newTags.addAll(contextTags);
        newTags.addAll(tags);
        return newTags;
    }

    protected String formatMessage(String message, Object... params) {
        try {
            StringBuilder formatBuilder = new StringBuilder();
            if (params == null || params.length == 0 || !message.contains("{}")) {
                formatBuilder.append(message);
                return formatBuilder.toString();
            }

            // Replace each "{}" with the next parameter; extra placeholders are dropped
            int paramIndex = 0;
            int length = message.length();
            for (int i = 0; i < length; i++) {
                char ch = message.charAt(i);
                // A '{' in the last position is paired with a space, so it is copied literally.
                // Example: "a{}b{}" with the single param "x" becomes "axb", because the second
                // pair finds no param left.
                char nextCh = i < length - 1 ? message.charAt(i + 1) : ' ';
                if (ch == '{' && nextCh == '}') {
                    if (paramIndex < params.length) {
                        String plain = stringify(params[paramIndex]);
                        formatBuilder.append(plain);
                        paramIndex++;
                    }
                    // Skips the '}' of the pair just handled.
                    i++;
                } else {
                    formatBuilder.append(ch);
                }
            }

            return formatBuilder.toString();
        } catch (Throwable throwable) {
            // Any failure, such as a param whose toString throws, or a null message passed with
            // params, returns the unformatted message.
            return message;
        }
    }

    private String stringify(Object obj) {
        return obj != null ? obj.toString() : "";
    }
}
