// Stand-in for the maker's IM SDK message (com.bytedance.im.core.history.ImMessage): a plain message record with its builder, which signs a built message with the IM client's user.
package com.bytedance.im.core.history;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImMessage {
    private String uuid = UUID.randomUUID().toString();
    private long msgId;
    private String conversationId;
    private long conversationShortId;
    private String content;
    private int msgType;
    private int msgStatus;
    private int svrStatus;
    private long sender;
    private long createdAt = System.currentTimeMillis();
    private long index;
    private long orderIndex;
    private long version;
    private long rowId;
    private int retryCount;
    private boolean deleted;
    private boolean recalled;
    private int conversationType;
    private long indexInConversationV2;
    private Map<String, String> ext = new HashMap<>();
    private Map<String, String> localExt = new HashMap<>();

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public long getConversationShortId() { return conversationShortId; }
    public void setConversationShortId(long conversationShortId) { this.conversationShortId = conversationShortId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public int getMsgStatus() { return msgStatus; }
    public void setMsgStatus(int msgStatus) { this.msgStatus = msgStatus; }
    public int getSvrStatus() { return svrStatus; }
    public void setSvrStatus(int svrStatus) { this.svrStatus = svrStatus; }
    public long getSender() { return sender; }
    public void setSender(long sender) { this.sender = sender; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getIndex() { return index; }
    public void setIndex(long index) { this.index = index; }
    public long getOrderIndex() { return orderIndex; }
    public void setOrderIndex(long orderIndex) { this.orderIndex = orderIndex; }
    public long getVersion() { return version; }
    public void setVersion(long version) { this.version = version; }
    public long getRowId() { return rowId; }
    public void setRowId(long rowId) { this.rowId = rowId; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isRecalled() { return recalled; }
    public int getConversationType() { return conversationType; }
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    public long getIndexInConversationV2() { return indexInConversationV2; }
    public void setIndexInConversationV2(long indexInConversationV2) { this.indexInConversationV2 = indexInConversationV2; }
    public void setRecalled(boolean recalled) { this.recalled = recalled; }
    public Map<String, String> getExt() { return ext; }
    public void setExt(Map<String, String> ext) { this.ext = ext; }
    public Map<String, String> getLocalExt() { return localExt; }
    public void setLocalExt(Map<String, String> localExt) { this.localExt = localExt; }

    /** Copies the entries into ext, replacing keys that are already there. */
    public void putExt(Map<String, String> entries) {
        if (entries == null) return;
        if (ext == null) ext = new HashMap<>();
        ext.putAll(entries);
    }

    /** Puts one entry into ext. */
    public void addExt(String key, String value) {
        if (ext == null) ext = new HashMap<>();
        ext.put(key, value);
    }

    /** Puts one entry into localExt. */
    public void addLocalExt(String key, String value) {
        if (localExt == null) localExt = new HashMap<>();
        localExt.put(key, value);
    }

    @Override
    public String toString() {
        return "ImMessage{uuid=" + uuid + ", msgId=" + msgId + ", conversationId=" + conversationId
                + ", msgType=" + msgType + ", msgStatus=" + msgStatus + ", content=" + content + "}";
    }

    public static class Builder {
        private final ImMessage message = new ImMessage();

        public Builder conversation(Conversation conversation) {
            if (conversation != null) {
                message.conversationId = conversation.getConversationId();
                message.conversationShortId = conversation.getConversationShortId();
            }
            return this;
        }

        public Builder setConversation(Conversation conversation) { return conversation(conversation); }

        public Builder msgType(int type) { message.msgType = type; return this; }

        public Builder setMessageType(int type) { return msgType(type); }

        public Builder content(String content) { message.content = content; return this; }

        public Builder setContent(String content) { return content(content); }

        /** The message, sent by the user the IM client's bridge names (none before the client is started). */
        public ImMessage build() {
            com.bytedance.im.core.client.IMClient.Bridge bridge = com.bytedance.im.core.client.IMClient.inst().getBridge();
            if (bridge != null) {
                message.sender = bridge.getUid();
            }
            return message;
        }
    }
}
