// Stand-in for the maker's utility library (com.bytedance.common.utility.concurrent): runs tasks on the shared background executor.
package com.bytedance.common.utility.concurrent;

public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        ExecutorHolder.getExecutor().execute(task);
    }
}
