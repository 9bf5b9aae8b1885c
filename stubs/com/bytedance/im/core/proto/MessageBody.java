// Stand-in for the maker's IM SDK message body proto (com.bytedance.im.core.proto.MessageBody): the fields of a received body that callers read.
package com.bytedance.im.core.proto;

public class MessageBody {
    public String conversation_id;
    public Long version;
}
