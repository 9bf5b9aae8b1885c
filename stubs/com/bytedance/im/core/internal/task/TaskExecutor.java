// Stand-in for the maker's IM SDK task executor (com.bytedance.im.core.internal.task.TaskExecutor): runs each task on
// one background thread, in order, and hands its result to the callback on the main thread.
package com.bytedance.im.core.internal.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public interface Callback<T> {
        void onCallback(T result);
    }

    public static <T> void execute(final Task<T> task, final Callback<T> callback) {
        executor.execute(() -> {
            final T result = task.doInBackground();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(result));
            }
        });
    }
}
