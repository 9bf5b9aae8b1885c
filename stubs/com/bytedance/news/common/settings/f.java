// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the short entry point for reading a settings interface.
package com.bytedance.news.common.settings;

public class f {
    public static <T> T a(Class<T> clazz) { return SettingsManager.obtain(clazz); }

    /** Runs a task that reads settings after the caller returns: posted to the main thread, or else on a thread of its own. */
    public static void a(Runnable task, boolean onMainThread) {
        if (onMainThread) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
        } else {
            new Thread(task, "settings-task").start();
        }
    }
}
