// Stand-in for the maker's IM SDK (com.bytedance.im.core.history): told of a message whose edit the SDK ignored, with its id, conversation and body.
package com.bytedance.im.core.history;

import com.bytedance.im.core.proto.MessageBody;

public interface x {
    void a(long msgId, String conversationId, MessageBody body);
}
