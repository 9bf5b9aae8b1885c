// Stand-in for the maker's crash reporter (com.bytedance.crash): plain; init catches the process's uncaught Java
// exceptions and hands them to the registered callbacks, keeps what the app registers and sends nothing.
package com.bytedance.crash;

import android.content.Context;
import android.util.Log;

import com.bytedance.crash.a.b_2;
import com.bytedance.crash.a.c_2;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Npth {
    private static final List<Map.Entry<ICrashCallback, CrashType>> callbacks = new CopyOnWriteArrayList<>();
    private static final List<AttachUserData> userData = new CopyOnWriteArrayList<>();
    private static final Map<String, String> tags = new ConcurrentHashMap<>();
    private static volatile String processName;
    private static volatile ICommonParams commonParams;
    private static volatile c_2 logFlusher;
    private static volatile boolean initialized;

    private Npth() {
    }

    public static void setCurProcessName(String name) {
        processName = name;
    }

    /** Installs the Java crash handler once per process; the handler before it still runs after the callbacks. */
    public static synchronized void init(Context context, ICommonParams params, boolean javaCrash, boolean nativeCrash,
            boolean anr) {
        commonParams = params;
        if (initialized || !javaCrash) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            onJavaCrash(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static void onJavaCrash(Thread thread, Throwable throwable) {
        String stack = Log.getStackTraceString(throwable);
        for (Map.Entry<ICrashCallback, CrashType> entry : callbacks) {
            if (entry.getValue() == CrashType.JAVA || entry.getValue() == CrashType.ALL) {
                try {
                    entry.getKey().onCrash(CrashType.JAVA, stack, thread);
                } catch (Throwable e) {
                    Log.e("Npth", "crash callback failed", e);
                }
            }
        }
        c_2 flusher = logFlusher;
        if (flusher != null) {
            flusher.a();
        }
    }

    public static void registerCrashCallback(ICrashCallback callback, CrashType crashType) {
        callbacks.add(new AbstractMap.SimpleImmutableEntry<>(callback, crashType));
    }

    public static void addAttachUserData(AttachUserData data, CrashType crashType) {
        userData.add(data);
    }

    public static void addAttachLongUserData(AttachUserData data, CrashType crashType) {
        userData.add(data);
    }

    public static void addTag(String key, String value) {
        tags.put(key, value);
    }

    /** The log files of logDir would go with a crash report; here only the flusher is kept and run on a crash. */
    public static void enableALogCollector(String logDir, c_2 flusher, b_2 options) {
        logFlusher = flusher;
    }
}
