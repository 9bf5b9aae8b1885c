// Stand-in for the maker's experiment library (com.bytedance.experiment): runs its tasks in order on one background thread.
package com.bytedance.experiment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "experiment-task");
        t.setDaemon(true);
        return t;
    });

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
