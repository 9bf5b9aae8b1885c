/*
 * Process-wide registry with two stores: a set of global listeners that receive every dispatched
 * record, and a map of listeners keyed by appId. The loggers ask hasNoLoggers before building a
 * record, call dispatch for the global set, and use getLogger or tagLoggerIterator for the per-app
 * ones.
 */
package com.bytedance.applog.logging;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class LoggerRegistry {
    /**
     * The copy-on-write set drops duplicate listeners, and its iterators walk a snapshot, so
     * listeners added during a dispatch are not called for that record.
     */
    private static final CopyOnWriteArraySet<LogListener> listeners;
    private static final Map<String, LogListener> loggersByTag;

    static {
        MethodCollector.i(16815);
        listeners = new CopyOnWriteArraySet<>();
        loggersByTag = new ConcurrentHashMap<>();
        MethodCollector.o(16815);
    }

    public static void registerLogger(String appId, LogListener logger) {
        MethodCollector.i(16268);
        // Replaces any listener already registered for this appId. ConcurrentHashMap rejects a
        // null appId or listener with a NullPointerException.
        loggersByTag.put(appId, logger);
        MethodCollector.o(16268);
    }

    public static boolean hasNoLoggers() {
        MethodCollector.i(16283);
        // True only when both stores are empty; one per-app listener is enough to make loggers
        // build records.
        boolean empty = listeners.isEmpty() && loggersByTag.isEmpty();
        MethodCollector.o(16283);
        return empty;
    }

    public static Iterator<LogListener> listenerIterator() {
        MethodCollector.i(16400);
        Iterator<LogListener> iterator = listeners.iterator();
        MethodCollector.o(16400);
        return iterator;
    }

    public static Iterator<LogListener> tagLoggerIterator() {
        MethodCollector.i(16497);
        Iterator<LogListener> iterator = loggersByTag.values().iterator();
        MethodCollector.o(16497);
        return iterator;
    }

    public static LogListener getLogger(String appId) {
        MethodCollector.i(16512);
        // A null or empty appId returns null without touching the map, which would throw on a null
        // key.
        if (isValidTag(appId)) {
            LogListener logger = loggersByTag.get(appId);
            MethodCollector.o(16512);
            return logger;
        }

        MethodCollector.o(16512);
        return null;
    }

    public static void dispatch(LogRecord record) {
        MethodCollector.i(16607);
        if (record == null) {
            MethodCollector.o(16607);
            return;
        }

        // Returns early when there are no global listeners, even if per-app listeners exist; those
        // are reached by the callers.
        if (listeners.isEmpty()) {
            MethodCollector.o(16607);
            return;
        }

        for (Iterator<LogListener> i = listenerIterator(); i.hasNext();) {
            LogListener listener = i.next();
            listener.handle(record);
        }
        MethodCollector.o(16607);
    }

    private static boolean isValidTag(String tag) {
        MethodCollector.i(16714);
        boolean valid = tag != null && tag.length() > 0;
        MethodCollector.o(16714);
        return valid;
    }
}
