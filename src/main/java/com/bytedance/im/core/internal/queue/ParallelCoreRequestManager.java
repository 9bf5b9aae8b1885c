/*
 * Core variant of the parallel request manager that changes only its queue name and log tag;
 * newLoadTask wraps a call that tells the factory singleton to start its lazily built core
 * parallel queue.
 */
package com.bytedance.im.core.internal.queue;

public class ParallelCoreRequestManager extends ParallelRequestManager {

    public static Runnable newLoadTask() {
        return new Runnable() {
            @Override
            public void run() {
                RequestManagerFactory.getInstance().loadCoreParallelRequestManager();
            }
        };
    }

    @Override
    protected String getQueueName() {
        return super.getQueueName() + "-Core";
    }

    @Override
    protected String getTag() {
        return "ParallelCoreRequestManager";
    }

}
