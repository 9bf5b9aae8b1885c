// Stand-in for the maker's IM SDK background task (com.bytedance.im.core.internal.task.Task): the work a TaskExecutor
// runs off the main thread.
package com.bytedance.im.core.internal.task;

public abstract class Task<T> {
    public abstract T doInBackground();
}
