// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.interfaces): where it runs its background work;
// DEFAULT runs each task on a thread of its own.
package com.bytedance.ug.sdk.deeplink.interfaces;

public interface IExecutor {
    IExecutor DEFAULT = task -> new Thread(task, "zlink").start();

    void execute(Runnable task);
}
