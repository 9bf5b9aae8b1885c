// Stand-in for the performance monitor library's main-thread helper: runs a task on the main thread, at once when already there.
package com.bytedance.apm6.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadUtils() {
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
