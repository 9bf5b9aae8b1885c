/*
 * Small thread helpers for posting to the main looper, running work on the task executor, and
 * guarding code that must stay off the main thread.
 */
package com.bytedance.im.core.internal.utils;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.task.TaskExecutor;

public class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postToMainThread(final Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runInBackground(final Runnable runnable) {
        TaskExecutor.execute(new Task<Object>() {
            @Override
            public Object doInBackground() {
                // Runs the runnable inside the task and returns null, since the task yields no
                // result.
                runnable.run();
                return null;
            }
        }, null);
    }

    /**
     * On the main thread, logs the current call stack and throws an Error, which catch blocks for
     * Exception do not stop.
     */
    public static void checkNotOnMainThread() {
        if (isOnMainThread()) {
            StringBuilder builder = new StringBuilder(100);
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for (int i = 1; i < elements.length; i++) {
                builder.append(elements[i].getClassName());
                builder.append(".");
                builder.append(elements[i].getMethodName());
                builder.append("  lines = ");
                builder.append(elements[i].getLineNumber());
                builder.append("\n");
            }
            ImLogger.debug("imsdk", "can not be call in main thread! trace = \n" + builder.toString());
            throw new Error("can not be call in main thread! trace = " + builder.toString());
        }
    }

    public static boolean isOnMainThread() {
        // True only when the current thread's looper is the main looper and the current thread is
        // the main looper's thread.
        return Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
