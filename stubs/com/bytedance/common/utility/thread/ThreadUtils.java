// Stand-in for the maker's utility library (com.bytedance.common.utility.thread): runs a task on the shared background executor.
package com.bytedance.common.utility.thread;

import com.bytedance.common.utility.concurrent.ExecutorHolder;

public class ThreadUtils {
    public static void execute(Runnable runnable) {
        ExecutorHolder.getExecutor().execute(runnable);
    }
}
