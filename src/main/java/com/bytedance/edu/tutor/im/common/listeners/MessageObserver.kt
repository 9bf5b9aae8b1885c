/*
 * Receives message events from the IM layer and turns each into an MsgOperateType update on the
 * attached BaseIMViewModel, which merges the messages into its list. Send, add, fetch, delete,
 * query, paging, update and clear events each pick their own operation type. Along the way most
 * handlers feed the view model's tracker and monitor, record uuids in seenIds, and log each
 * message. AI tutor card messages set lastConversationId. Fetched messages are also offered to
 * InvalidMessageCache, and any repaired message is sent back in through the update handler.
 */
package com.bytedance.edu.tutor.im.common.listeners

import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.InvalidMessageCache
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.util.MessageTimeFormatter
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.NoneContent
import com.bytedance.edu.tutor.im.model.model.PlaceholderContent
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.ac
import com.bytedance.im.core.history.ar
import com.bytedance.im.core.history.bd
import com.bytedance.im.core.history.bk
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType

class MessageObserver : ac {
    /**
     * Set from outside; every handler uses safe calls, so while it is null no UI update happens,
     * though logging and the fetch handler's repair request still run.
     */
    @JvmField
    var viewModel: BaseIMViewModel? = null

    /**
     * Send event: reports a send error only when msgStatus is 3, stores the uuid as lastFrom and
     * pushes a one-element list, or null for a null message, as SEND_MSG.
     */
    override fun a(type: Int, message: ImMessage?, result: bk?) {
        logMessage(message, "onSendMessage")
        viewModel?.chatTracker?.trackMessageSend(message)
        if (message?.msgStatus == 3) {
            viewModel?.chatMonitor?.reportMessageSendError(message)
        }
        viewModel?.let {
            it.lastFrom = message?.uuid
            it.updateAllMessage(MsgOperateType.SEND_MSG, message?.let { msg -> listOf(msg) })
            // A null message or a non-system sender scrolls to the bottom; only system-sender
            // messages keep the position.
            if (message == null || !MessageUtils.isSystemSender(message)) {
                it.scrollToBottom()
            }
            it.onConversationSettingChanged(PlaceholderContent())
        }
    }

    override fun a(type: Int, message: ImMessage?) {
        logMessage(message, "onAddMessage")
        viewModel?.let {
            it.lastFrom = message?.uuid
            it.updateAllMessage(MsgOperateType.ADD_MSG, message?.let { msg -> listOf(msg) })
            // System-sender messages never scroll, and only system card messages move
            // lastConversationId; null or user messages scroll instead.
            if (message != null && MessageUtils.isSystemSender(message)) {
                if (message.msgType == ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value) {
                    it.lastConversationId = message.uuid
                }
            } else {
                it.scrollToBottom()
            }
        }
    }

    override fun a(message: ImMessage?, firstMap: Map<String, MutableList<ar>>?, secondMap: Map<String, MutableList<ar>>?) {
        // do nothing
    }

    override fun a(message: ImMessage?, flag: Boolean) {
        // do nothing
    }

    /**
     * Fetch event; from is passed on, and the value 0 decides both the monitor's receive-source
     * flag and whether the channel message is forwarded.
     */
    override fun a(messages: List<ImMessage>?, from: Int, extra: bd) {
        ALog.e("BaseIMViewModel", "on get msg from: $from")
        if (messages != null) {
            messages.forEach { msg ->
                // 修复后的消息替换或追加到列表中，再按更新消息处理
                InvalidMessageCache.repairMessage(msg.msgId, viewModel?.conversation, {
                        newMessage ->
                    var tempList = messages.toMutableList()
                    val duplicateIndex = messages.indexOfFirst { it.uuid == newMessage.uuid }
                    if (duplicateIndex != -1) {
                        ALog.e(
                            "IMInvalidMessageCache",
                            "replace and add. uuid:${newMessage.uuid}, msgID:${newMessage.msgId}, index:$duplicateIndex."
                        )
                        // Removing then inserting at the same index keeps the repaired message at
                        // the old one's position.
                        tempList.removeAt(duplicateIndex)
                        tempList.add(duplicateIndex, newMessage)
                    } else {
                        ALog.e(
                            "IMInvalidMessageCache",
                            "add. uuid:${newMessage.uuid}, msgID:${newMessage.msgId}."
                        )
                        tempList.add(newMessage)
                    }
                    a(tempList, null, from)
                })
                this@MessageObserver.viewModel?.chatTracker?.emitMessage(msg)
                this@MessageObserver.viewModel?.chatTracker?.trackMessageReceive(from, msg)
                this@MessageObserver.viewModel?.chatMonitor?.reportMessageReceiveSource(from == 0, msg)
                logMessage(msg, "onGetMessage")
            }
        }
        // The first card message in the batch wins. The NoneContent notice fires whenever any
        // lastConversationId is set, including one kept from an earlier event.
        messages?.find { it.msgType == ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value }?.uuid?.let { conversationId ->
            viewModel?.lastConversationId = conversationId
        }
        if (viewModel?.lastConversationId != null) {
            viewModel?.onConversationSettingChanged(NoneContent)
        }
        // The unrepaired batch goes in as GET_MSG; a null batch is passed through as null.
        viewModel?.updateAllMessage(MsgOperateType.GET_MSG, messages)
        // Only the first message of type 19003 is considered, and only when from is 0.
        val specialMessage = messages?.find { it.msgType == 19003 }
        if (from == 0 && specialMessage != null) {
            viewModel?.updateChannelMessage(specialMessage)
        }
    }

    /**
     * Delete event: removes the message and stops voice playback tied to its uuid.
     */
    override fun a(message: ImMessage?) {
        logMessage(message, "onDelMessage")
        viewModel?.updateAllMessage(MsgOperateType.DELETE_MSG, message?.let { msg -> listOf(msg) })
        viewModel?.stopVoiceForConversation(message?.uuid)
    }

    override fun a(list: List<ImMessage>?, type: Int, from: String?) {
        ALog.e("BaseIMViewModel_MessageObserver", "onQueryMessage list是否为空 ${list.isNullOrEmpty()} direction:$type from:$from")
        list?.forEach {
            viewModel?.chatTracker?.emitMessage(it)
            viewModel?.seenIds?.add(it.uuid)
            logMessage(it, "onQueryMessage")
        }
        // An empty from leads to JUMP_TO_HISTORY_MSG and returns early, skipping the card lookup
        // and QUERY_MSG. A null from does not match here and reaches QUERY_MSG as "".
        if (from == "") {
            viewModel?.updateAllMessage(MsgOperateType.JUMP_TO_HISTORY_MSG, list)
            return
        }
        if (from == "refresh_conversation_from_clear" && list != null) {
            // Unlike the fetch handler, the last card message in the list is used here.
            list.findLast { it.msgType == ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value }?.uuid?.let { conversationId ->
                viewModel?.lastConversationId = conversationId
            }
        }
        viewModel?.updateAllMessage(MsgOperateType.QUERY_MSG, list, true, from ?: "")
    }

    override fun a(list: List<ImMessage>?, fromCache: Boolean) {
        list?.forEach {
            viewModel?.chatTracker?.emitMessage(it)
            viewModel?.seenIds?.add(it.uuid)
            logMessage(it, "onLoadOlder")
        }
        // Empty or null pages are not forwarded.
        if (!list.isNullOrEmpty()) {
            viewModel?.updateAllMessage(MsgOperateType.LOAD_OLDER, list)
        }
        // The retry prompt needs an empty result that did not come from cache, and a pageName that
        // maps to a scene that is not a search result. A null pageName or scene gives false, so no
        // prompt.
        if (list.isNullOrEmpty() && !fromCache && viewModel?.pageName?.let { ChatSceneUtils.sceneFromPageName(it) }?.let { !ChatSceneUtils.isSearchResultScene(it) } == true) {
            viewModel?.pendingTextData?.postValue("加载失败，请重试")
        }
    }

    /**
     * Newer-page event: same bookkeeping as the older-page handler, but an empty result never
     * posts a prompt.
     */
    override fun b(list: List<ImMessage>?, fromCache: Boolean) {
        list?.forEach {
            viewModel?.chatTracker?.emitMessage(it)
            viewModel?.seenIds?.add(it.uuid)
            logMessage(it, "onLoadNewer")
        }
        if (!list.isNullOrEmpty()) {
            viewModel?.updateAllMessage(MsgOperateType.LOAD_NEWER, list)
        }
    }

    override fun a(list: List<ImMessage>?, extras: Map<String, MutableMap<String, String>>?, updateType: Int) {
        list?.forEach {
            // Runs first so the cache can match messages it repaired earlier, including lists
            // re-entered from the fetch handler's repair callback.
            InvalidMessageCache.checkRepairedMessage(it.msgId, it)
            viewModel?.chatTracker?.emitMessage(it)
            viewModel?.chatTracker?.trackMessageUpdate(updateType, it)
            logMessage(it, "onUpdateMessage")
        }
        // 把更新的消息补进历史消息列表
        if (viewModel?.pageName?.let { ChatSceneUtils.isSearchResultPage(it) } == true) {
            // On search result pages, updated messages whose uuid is missing from the history
            // request's list are appended to it, so each uuid is added at most once.
            val historyMessages: MutableList<ImMessage> = viewModel?.historyRequest?.b ?: mutableListOf()
            list?.forEach { msg ->

                if (null == historyMessages.find { it.uuid == msg.uuid }) {
                    historyMessages.add(msg)
                    ALog.i("BaseIMViewModel", "触发了补偿逻辑 updatedMsg=$msg")
                }
            }
        }
        viewModel?.updateAllMessage(MsgOperateType.UPDATE_MSG, list)
    }

    override fun b(message: ImMessage?) {
        // do nothing
    }

    /**
     * Clear event: both arguments are ignored and CLEAR_MSG is sent with no messages.
     */
    override fun a(conversationId: String?, isClear: Boolean) {
        viewModel?.updateAllMessage(MsgOperateType.CLEAR_MSG, null)
    }

    /**
     * Null-tolerant: a null message logs null fields and formats createdAt as 0.
     */
    private fun logMessage(message: ImMessage?, from: String) {
        ALog.i(
            "BaseIMViewModel_MessageObserver",
            "from: $from, version: ${message?.version} \n" +
                " msgUUID: ${message?.uuid}, \n" +
                " msgID: ${message?.msgId}， \n" +
                " createTime: ${MessageTimeFormatter.formatTime("MM.dd 'at' HH:mm:ss", message?.createdAt ?: 0L)}, \n" +
                " ordIndex: ${message?.orderIndex}, \n" +
                " msgStatus: ${message?.msgStatus}, \n" +
                " serverStatus: ${message?.svrStatus}, \n" +
                " isDeleted: ${message?.isDeleted}, \n" +
                " msgType: ${message?.msgType}, \n" +
                " cvsID: ${message?.conversationId}, \n" +
                " ext: ${message?.ext} ,\n card content:${message?.content}\n index: ${message?.index}, conMinIndex: ${viewModel?.conversation?.minIndex}"
        )
    }
}
