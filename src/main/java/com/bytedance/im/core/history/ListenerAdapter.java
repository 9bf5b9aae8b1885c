/*
 * Gives seven conversation and participant callbacks of MessageListener empty bodies, so a
 * subclass overrides only the ones it needs. Because the class is abstract, any other
 * MessageListener methods are left to the subclass.
 */
package com.bytedance.im.core.history;

import java.util.List;

public abstract class ListenerAdapter implements MessageListener {

    @Override
    public void onConversationAdded(Conversation conversation) {

    }

    @Override
    public void onConversationIndexChanged(Conversation conversation, int index) {

    }

    @Override
    public void onStatusChanged(String conId, int status) {

    }

    @Override
    public void onMembersChanged(String conId, int participantChange, List<Long> participants) {

    }

    @Override
    public void onParticipantsChanged(String conversationId, List<Participant> participantList) {

    }

    @Override
    public void onConversationRemoved(Conversation conversation) {

    }

    @Override
    public void onConversationUpdated(Conversation conversation) {

    }
}
