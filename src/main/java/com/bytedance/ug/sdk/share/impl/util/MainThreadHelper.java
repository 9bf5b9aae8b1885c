/*
 * Lazily created singleton holding a Handler bound to the main looper, used to run work on the
 * main thread. Work runs inline when the caller is already on that thread and is posted otherwise.
 * Each method is bracketed by paired MethodCollector i and o calls.
 */
package com.bytedance.ug.sdk.share.impl.util;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 放在主线程handler
 */
public class MainThreadHelper {

    private static MainThreadHelper instance;
    private final Handler handler;

    private MainThreadHelper() {
        MethodCollector.i(35399);
        handler = new Handler(Looper.getMainLooper());
        MethodCollector.o(35399);
    }

    public static MainThreadHelper getInstance() {
        MethodCollector.i(35516);
        if (instance == null) {
            instance = new MainThreadHelper();
        }
        MainThreadHelper helper = instance;
        MethodCollector.o(35516);
        return helper;
    }

    /**
     * On the main thread the runnable has finished before this returns; from other threads it is
     * only queued and runs later.
     */
    public void runOnMainThread(Runnable runnable) {
        MethodCollector.i(35611);
        if (isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
        MethodCollector.o(35611);
    }

    public boolean isMainThread() {
        MethodCollector.i(35689);
        // Compares against the thread that owns the handler's looper, which is the main looper.
        boolean mainThread = Thread.currentThread() == handler.getLooper().getThread();
        MethodCollector.o(35689);
        return mainThread;
    }
}
