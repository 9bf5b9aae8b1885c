/*
 * Sends each request as soon as it is enqueued instead of waiting for earlier ones, and keeps
 * in-flight items in the inherited pendingRequests list.
 */
package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.internal.utils.MessageConfig2;

/**
 * 并发分发多个请求
 */
public class ParallelRequestManager extends RequestManager implements MessageConfig2.HandlerCallback {


    @Override
    protected void enqueue(QueueItem item) {
        // The contains check stops an item from being listed twice when enqueued again, though it
        // is still sent each time.
        if (!pendingRequests.contains(item)) {
            pendingRequests.add(item);
        }
        sendRequest(item);
    }

    @Override
    protected void requeue(QueueItem item) {
        // Resends only items that are still pending, so an item that was already removed is
        // dropped.
        if (pendingRequests.contains(item)) {
            sendRequest(item);
        }
    }

    @Override
    protected void removeRequest(QueueItem item) {
        super.removeRequest(item);
        onRequestRemoved(item);
    }

    @Override
    protected String getQueueName() {
        return "IM-REQUEST-QUEUE-P";
    }

    @Override
    protected String getTag() {
        return "ParallelRequestManager";
    }

}
