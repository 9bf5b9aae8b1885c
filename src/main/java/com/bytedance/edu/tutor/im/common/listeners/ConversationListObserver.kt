/*
 * Forwards IM conversation list events to a BaseIMViewModel, acting only on the conversation that
 * view model shows. An update passes the new settings to the view model. A delete refreshes the
 * view model, removes that conversation's search entries and may show a toast. All other callbacks
 * do nothing.
 */
package com.bytedance.edu.tutor.im.common.listeners

import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.IConversationListObserver
import com.bytedance.im.core.history.Participant
import com.bytedance.im.search.SearchManager
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.ai_tutor.biz.kotlin.BizScenes

class ConversationListObserver : IConversationListObserver {
    private val tag = "DefaultConversationListObserver"
    /**
     * Set from outside; while it is null, no event reaches a view model.
     */
    var viewModel: BaseIMViewModel? = null

    override fun onQueryConversations(map: MutableMap<String, Conversation>?) {

    }

    override fun onUpdateConversation(conversation: Conversation?, reason: Int) {
        val id = conversation?.conversationId
        Logger2.info(tag, "onUpdateConversation ${conversation?.minIndex} conversation.settingInfo.ext=${conversation?.settingInfo?.ext} baseViewModel=${viewModel} conversation=${conversation} reason=${reason}")
        // Only events whose conversation id equals the view model's conversationId are handled.
        if (id != viewModel?.conversationId) {
            return
        }
        viewModel?.updateConversationSetting(conversation)
    }

    override fun onDeleteConversation(conversation: Conversation?) {
        val id = conversation?.conversationId
        if (id != viewModel?.conversationId) {
            return
        }
        // The log comes after the id check, so it records only deletes of the bound conversation.
        Logger2.info(tag, "onDeleteConversation ${conversation?.conversationId},${conversation?.minIndex}")
        viewModel?.refreshConversationFromClear()
        SearchManager.deleteMessagesByConversation(conversation?.conversationId ?: "")
        // The toast is shown unless the view model's scene is PicTranslate.
        val isPicTranslate = viewModel?.bizParams?.bizScenes == BizScenes.PicTranslate.value.toLong()
        if (!isPicTranslate) {
            ToastManager.show("历史消息已清空")
        }
    }

    override fun onCreateConversation(conversation: Conversation?) {

    }

    override fun onMembersChanged(conversationId: String?, members: MutableList<Participant>?) {

    }

    override fun onConversationStateChanged(conversationId: String?, state: Int) {

    }

    override fun onConversationIndexesChanged(conversationId: String?, type: Int, indexes: MutableList<Long>?) {

    }

    override fun onLeaveConversation(conversation: Conversation?) {

    }

}
