/*
 * Holds messages a user sends before a conversation exists, shows them as cards at once, and sends
 * them after the conversation opens. sendLocalMessage queues the message in localMessages, upserts
 * its card in cardEntities and pushes the cards plus one trailing placeholder card to the view
 * model. checkNeedInitConversation then starts collecting conversationStatus and opens the
 * conversation if the view model has no id. SUCCESS drains the queue through sendCachedMessages,
 * and FAILED sets status 3 on every card's message. The add, update and delete methods keep the
 * card list in step with other changes, and reset clears all state together with the status
 * collector.
 */
package com.bytedance.edu.tutor.im.common.conversation

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.contract.ViewModelHolder
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.card.FallbackCardItem
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.internal.BridgeHolder
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType
import java.util.ArrayList
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job

class LocalCVSManager : ViewModelHolder() {

    /**
     * Request handed to openConversation; while it is null, checkNeedInitConversation still starts
     * the status collector but opens nothing.
     */
    private var conversationPreParam: OpenConversationRequest? = null

    /**
     * Send queue keyed by uuid; only sendCachedMessages removes entries, and reset clears it.
     */
    private val localMessages = arrayListOf<ImMessage>()
    /**
     * Card list handed to replaceItemList; it also holds cards from addLocalMessage that were
     * never queued for sending.
     */
    private val cardEntities = mutableListOf<BaseCardItemEntity<*>>()
    /**
     * Separate uuid cache, read only through getCachedMessage; a null key is allowed.
     */
    private val messagesByUuid = mutableMapOf<String?, ImMessage?>()

    /**
     * Job of the running status collector, kept so a new collector can cancel the old one and only
     * one reacts to status changes.
     */
    private var statusJob: Job? = null

    fun setConversationPreParam(conversationPreParam: OpenConversationRequest) {
        this.conversationPreParam = conversationPreParam
    }

    fun cacheMessage(uuid: String?, message: ImMessage?) {
        messagesByUuid.put(uuid, message)
    }

    fun getCachedMessage(uuid: String?): ImMessage?{
        return messagesByUuid.get(uuid)
    }

    fun sendLocalMessage(message: ImMessage) {
        ALog.i(TAG, "send local message uuid: ${message.uuid}")

        // Both upserts match by uuid, so sending the same uuid again replaces the queued message
        // and its card instead of adding a duplicate.
        upsertMessage(localMessages, message)
        upsertCardEntity(cardEntities, message)

        viewModel?.lastFrom = message.uuid

        // The placeholder goes on a copy, so cardEntities never collects placeholders and each
        // refresh shows exactly one after the last card; a null uuid becomes an empty string.
        viewModel?.replaceItemList(appendPlaceholderCard(cardEntities, message.uuid ?: ""))

        checkNeedInitConversation()
    }

    fun addLocalMessage(message: ImMessage) {
        ALog.i(TAG, "add local message uuid: ${message.uuid}")
        viewModel?.lastFrom = message.uuid
        // Unlike sendLocalMessage, nothing is queued and no duplicate check is made; if conversion
        // returns null, only lastFrom changes.
        viewModel?.msgUtil?.convertToCardEntity(message)?.apply {
            cardEntities.add(this)
            viewModel?.replaceItemList(cardEntities)
        }
    }

    fun updateLocalMessage(message: ImMessage) {
        ALog.i(TAG, "update local message uuid: ${message.uuid}")
        viewModel?.msgUtil?.convertToCardEntity(message)?.apply {
            // If no card has the same msgUUID, the list stays as it is but is still pushed again.
            val idx = cardEntities.indexOfFirst { it.baseCardMsg.msgUUID() == baseCardMsg.msgUUID() }
            if (idx != -1) cardEntities[idx] = this
            viewModel?.replaceItemList(cardEntities)
        }
    }

    fun deleteLocalMessage(message: ImMessage) {
        ALog.i(TAG, "delete local message uuid: ${message.uuid}")
        viewModel?.msgUtil?.convertToCardEntity(message)?.apply {
            // Removes every card with that msgUUID; the send queue is not touched, so a queued
            // message is still sent.
            cardEntities.removeAll { it.baseCardMsg.msgUUID() == baseCardMsg.msgUUID() }
            viewModel?.replaceItemList(cardEntities)
        }
    }

    /**
     * Searches only the card list, not the send queue or the uuid cache.
     */
    fun getMessageByUuid(msgUUID: String): ImMessage? =
        cardEntities.firstOrNull { it.baseCardMsg.msgUUID() == msgUUID }
            ?.baseCardMsg?.message


    private fun checkNeedInitConversation() {
        if (viewModel?.conversationId.isNullOrEmpty()) {
            ALog.i(TAG, "try to init conversation.")

            // Once the conversation is opened, either flush or fail the locally cached messages
            viewModel?.apply {
                viewModelScope.safeLaunch {
                    // Each sendLocalMessage made while the id is empty reaches here, so the
                    // earlier collector is cancelled before this one records its own Job.
                    statusJob?.cancel()
                    statusJob = coroutineContext[Job]
                    // LiveData.asFlow emits the current value first, so a status already set acts
                    // at once. Collection goes on after SUCCESS; a later SUCCESS runs
                    // sendCachedMessages again, which sends nothing if the queue is empty.
                    viewModel?.conversationStatus?.asFlow()?.collect { st ->
                        when (st) {
                            ConversationStatus.SUCCESS -> {
                                ALog.i(
                                    TAG,
                                    "init conversation:${viewModel?.conversation?.conversationId} successful and try send local cache message."
                                )
                                sendCachedMessages()
                            }
                            ConversationStatus.FAILED -> {
                                ALog.i(
                                    TAG,
                                    "init conversation failed and clear local cache message."
                                )
                                markFailedMessages()
                            }
                            else -> {}
                        }
                    }
                }
            }

            conversationPreParam?.apply {
                // Opening comes after the collector is launched.
                viewModel?.openConversation(this)
            }
        }
    }

    /**
     * Drains localMessages from the start, so queued messages go out oldest first. Each one is
     * stamped with this conversation's next orderIndex and index at send time, mutating the queued
     * object in place.
     */
    fun sendCachedMessages() {
        // Without a conversation nothing happens and the queue is kept for a later call.
        viewModel?.conversation?.let { conversation ->
            val service: IService? = ServiceManager2.getService(AppInfoService::class.java)
            if (service == null) {
                val error = "Fail to get service: " + AppInfoService::class.java.name
                Logger2.e("ServiceManagerWrapper", error)
                CrashReporter.reportError(error)
            }
            (service as AppInfoService?)?.let {
                // Only debuggable or local builds store the conversation id in ChatSp.
                if (it.isApkDebuggable() || it.isLocal()) {
                    ChatSp.setLocalConversationIdCache(conversation.conversationId)
                }
            }
            // removeFirstOrNull takes the oldest entry each time, so the loop ends when the queue
            // is empty.
            while (localMessages.isNotEmpty()) {
                val message = localMessages.removeFirstOrNull()
                if (message != null) {
                    ALog.i(TAG, "send local message: ${message.uuid}")
                    message.apply {
                        msgType = ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value
                        conversationId = conversation.conversationId
                        conversationShortId = conversation.conversationShortId
                        conversationType = conversation.conversationType
                        // The bridge gives orderIndex and index one message at a time, in queue
                        // order.
                        orderIndex = BridgeHolder.getBridge().nextOrderIndex(conversation)
                        index = BridgeHolder.getBridge().nextIndex(conversation)
                        indexInConversationV2 = -1
                        addLocalExt("s:message_index_is_local", "1")
                        addExt("is_send_by_local", "true")
                    }
                    MessageUtils.sendMessage(message)
                }
            }
        }
    }

    /**
     * Marks every card's message, including cards from addLocalMessage, by changing the message
     * objects in place; localMessages is left as it is.
     */
    fun markFailedMessages() {
        cardEntities.forEach {
            it.baseCardMsg.message?.let {
                it.msgStatus = 3
            }
        }
        viewModel?.replaceItemList(cardEntities)
    }

    override fun reset() {
        super.reset()
        // The collector is cancelled before the lists are cleared.
        statusJob?.cancel()
        statusJob = null
        messagesByUuid.clear()
        localMessages.clear()
        cardEntities.clear()
        conversationPreParam = null
    }

    /**
     * Returns the replaced position, or -1 when the message was appended at the end.
     */
    private fun upsertMessage(list: ArrayList<ImMessage>, message: ImMessage): Int {

        val idx = list.indexOfFirst { it.uuid == message.uuid }

        if (idx != -1) {
            list[idx] = message
        } else {
            list.add(message)
        }
        return idx
    }

    private fun upsertCardEntity(
        list: MutableList<BaseCardItemEntity<*>>,
        message: ImMessage
    ): Int {
        var idx = -1
        // If conversion returns null, the list is unchanged and -1 is returned. The card's msgUUID
        // is compared with the raw message uuid.
        viewModel?.msgUtil?.convertToCardEntity(message)?.let {
            idx = list.indexOfFirst { it.baseCardMsg.msgUUID() == message.uuid }
            if (idx != -1) {
                list[idx] = it
            } else {
                list.add(it)
            }
        }

        return idx
    }

    private fun appendPlaceholderCard(
        list: List<BaseCardItemEntity<*>>,
        uuid: String
    ): List<BaseCardItemEntity<*>> {
        val arrayList = arrayListOf<BaseCardItemEntity<*>>()
        arrayList.addAll(list)

        // Placeholder card (type 9000001) anchored to the given message
        FallbackCardItem().apply {
            baseCardMsg =
                BaseCardMsg(null, 9000001, null, ImMessage().also {
                    it.uuid = viewModel?.msgUtil?.mapAnchorUuid(uuid).orEmpty()
                })
            arrayList.add(this)
        }

        return arrayList
    }

    companion object {
        private const val TAG = "LocalCVSManager"
    }
}
