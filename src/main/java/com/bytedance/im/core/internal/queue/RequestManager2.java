/*
 * Contract for a request dispatch queue: it takes a config, accepts outgoing items, receives
 * decoded responses with their trace context, and can be stopped, while getIdentification tells
 * queues apart.
 */
package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.history.RequestContext;
import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;
import com.bytedance.im.core.internal.utils.MessageConfig2;
import com.bytedance.im.core.proto.Response;

/**
 * 请求分发的队列
 */
public interface RequestManager2 {

    void setConfig(MessageConfig2 config);

    void addRequest(QueueItem item);

    void onResponse(Response response, RequestContext context);

    void stop();

    /**
     * 用于区分Queue身份
     */
    RequestManagerIdentification getIdentification();

}
