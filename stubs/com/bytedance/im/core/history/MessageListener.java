// Stand-in for the maker's IM SDK conversation listener (com.bytedance.im.core.history.MessageListener): told when a
// conversation is added, moved, changed, removed, or its members change.
package com.bytedance.im.core.history;

import java.util.List;

public interface MessageListener {
    void onConversationAdded(Conversation conversation);

    void onConversationIndexChanged(Conversation conversation, int index);

    void onStatusChanged(String conId, int status);

    void onMembersChanged(String conId, int participantChange, List<Long> participants);

    void onParticipantsChanged(String conversationId, List<Participant> participantList);

    void onConversationRemoved(Conversation conversation);

    void onConversationUpdated(Conversation conversation);
}
