// Stand-in for the maker's IM SDK conversation (com.bytedance.im.core.history.Conversation): a conversation's id, indexes, extras and settings.
package com.bytedance.im.core.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conversation {
    private String conversationId;
    private long conversationShortId;
    private int conversationType = 1;
    private long lastMessageIndex;
    private long lastMessageOrderIndex;
    private long minIndex;
    private boolean dissolved;
    private boolean waitingInfo;
    private boolean member = true;
    private Map<String, String> ext = new HashMap<>();
    /** Values the client keeps for the conversation on this device only. */
    private Map<String, String> localKV = new HashMap<>();
    private ConversationSettingInfo settingInfo = new ConversationSettingInfo();
    private List<Long> memberIds = new ArrayList<>();
    private ConversationCoreInfo coreInfo = new ConversationCoreInfo();

    public Conversation() {}

    public Conversation(String conversationId) { this.conversationId = conversationId; }

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public long getConversationShortId() { return conversationShortId; }
    public void setConversationShortId(long conversationShortId) { this.conversationShortId = conversationShortId; }
    public int getConversationType() { return conversationType; }
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    public long getLastMessageIndex() { return lastMessageIndex; }
    public void setLastMessageIndex(long lastMessageIndex) { this.lastMessageIndex = lastMessageIndex; }
    public long getLastMessageOrderIndex() { return lastMessageOrderIndex; }
    public void setLastMessageOrderIndex(long lastMessageOrderIndex) { this.lastMessageOrderIndex = lastMessageOrderIndex; }
    public long getMinIndex() { return minIndex; }
    public void setMinIndex(long minIndex) { this.minIndex = minIndex; }
    public boolean isDissolved() { return dissolved; }
    /** Whether the conversation still waits for its info from the server. */
    public boolean isWaitingInfo() { return waitingInfo; }
    public void setDissolved(boolean dissolved) { this.dissolved = dissolved; }
    public boolean isMember() { return member; }
    public void setMember(boolean member) { this.member = member; }
    public Map<String, String> getExt() { return ext; }
    public Map<String, String> getLocalKV() { return localKV; }
    public void setExt(Map<String, String> ext) { this.ext = ext; }
    public ConversationSettingInfo getSettingInfo() { return settingInfo; }
    public void setSettingInfo(ConversationSettingInfo settingInfo) { this.settingInfo = settingInfo; }

    /** Type 1 is a one-to-one chat, type 2 a group chat. */
    public boolean isSingleChat() { return conversationType == 1; }
    public boolean isGroupChat() { return conversationType == 2; }
    public List<Long> getMemberIds() { return memberIds; }
    public void setMemberIds(List<Long> memberIds) { this.memberIds = memberIds; }
    public ConversationCoreInfo getCoreInfo() { return coreInfo; }
    public void setCoreInfo(ConversationCoreInfo coreInfo) { this.coreInfo = coreInfo; }
}
