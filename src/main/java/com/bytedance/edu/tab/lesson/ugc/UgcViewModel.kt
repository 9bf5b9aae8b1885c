/*
 * Drives a chat screen where the user cannot type and replies come only from UI events.
 * Option-selected and confirm-generate events become outgoing messages that carry tracking fields.
 * Page and list events only refresh a timestamp. When a conversation opens, its initial card
 * messages are stored in pendingInitialMessages. sendInitialMessages inserts them locally once a
 * conversation exists, either right away or after loading completes, and sentBizIds keeps each
 * card from being inserted twice across both paths. The param listener adds conversation, page and
 * robot ids to the analytics events it reports.
 */
package com.bytedance.edu.tab.lesson.ugc

import androidx.lifecycle.MutableLiveData
import bk.ParamListener
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.ChatHelper
import com.bytedance.edu.tutor.im.common.card.items.ai.ConfirmGenerateEvent
import com.bytedance.edu.tutor.im.common.listeners.MsgOperateType
import com.bytedance.edu.tutor.im.common.util.ChatParamUtils
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.LoadOption
import com.bytedance.im.core.model.Message
import dt.ActivityTracker
import dt.JsonUtils
import fk.insertMessage
import hippo.ai_tutor.api.kotlin.OpenConversationInitialMessage
import hippo.ai_tutor.api.kotlin.OpenConversationResponse
import hippo.api.ai_tutor.conversation.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.AiLessonUgcInteractionType
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import k80.ServiceLocator
import kk.AppEvent
import kk.ListEvent
import kk.PageEvent
import kk.TextContent
import org.json.JSONObject
import qh.BizParamsHelper
import te.OptionSelectedEvent
import te.OptionUtils
import te.UgcStore

class UgcViewModel : BaseIMViewModel() {
    /**
     * Set to wall-clock milliseconds on every PageEvent or ListEvent. Writing value means onEvent
     * must run on the main thread.
     */
    val lastEventTime = MutableLiveData<Long>()
    val ugcStore = UgcStore()
    /**
     * Cards waiting for a conversation. The list is emptied before it is processed, so each batch
     * is handled at most once.
     */
    private var pendingInitialMessages: List<OpenConversationInitialMessage> = emptyList()

    // ids of initial card messages that were already inserted into the conversation
    private val sentBizIds = mutableSetOf<String>()

    /**
     * Clears the dedupe set too, so after a reset the same initial cards can be inserted again.
     */
    fun reset() {
        pendingInitialMessages = emptyList()
        sentBizIds.clear()
        ugcStore.clear()
        operateMessages(MsgOperateType.CLEAR_MSG, null)
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is OptionSelectedEvent -> handleOptionSelected(event)
            is ConfirmGenerateEvent -> handleConfirmGenerate(event)
            is PageEvent -> lastEventTime.value = System.currentTimeMillis()
            is ListEvent -> lastEventTime.value = System.currentTimeMillis()
        }
    }

    /**
     * Blank or null card contents are dropped. The new list replaces any earlier pending one
     * instead of being appended to it.
     */
    override fun onConversationOpened(result: OpenConversationResponse, isRefresh: Boolean) {
        pendingInitialMessages = (result.initialMessages ?: emptyList()).filter {
            !it.cardMessage.isNullOrBlank()
        }
        // If no conversation exists yet, this returns early and the list waits for
        // onLoadConversationComplete.
        sendInitialMessages()
    }

    override suspend fun onLoadConversationComplete(
        conversation: Conversation,
        isRefresh: Boolean,
        option: LoadOption
    ) {
        super.onLoadConversationComplete(conversation, isRefresh, option)
        // Flushes cards that were stored by onConversationOpened while getConversation still
        // returned null.
        sendInitialMessages()
    }

    private fun sendInitialMessages() {
        // Returning here leaves pendingInitialMessages untouched so a later call can still send
        // them.
        val conversation = getConversation() ?: return
        if (pendingInitialMessages.isEmpty()) {
            return
        }
        val initialMessages = pendingInitialMessages
        // Entries skipped below are not retried; they are dropped with this batch.
        pendingInitialMessages = emptyList()
        initialMessages.forEach { initialMessage ->
            val bizUniqueId = initialMessage.bizUniqueId ?: initialMessage.msgId?.toString()
            // The key falls back to the message id as text. For example, a null bizUniqueId with
            // msgId 42 gives "42". When both are null the card is skipped.
            if (bizUniqueId.isNullOrBlank()) {
                return@forEach
            }
            // add returns false for a key already seen, so each key is inserted only once until
            // reset().
            if (!sentBizIds.add(bizUniqueId)) {
                return@forEach
            }
            val message = Message.Builder()
                .conversation(conversation)
                .messageType(ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value)
                .content(initialMessage.cardMessage)
                .build()
            // The uuid is replaced only by a real bizUniqueId, never by the msgId fallback key. A
            // missing msgId becomes 0.
            message.uuid = initialMessage.bizUniqueId ?: message.uuid
            message.msgId = initialMessage.msgId ?: 0L
            // Every inserted card uses this same fixed sender id.
            message.sender = 10_000_000L
            // Ext entries are copied onto the message and overwrite any existing key with the same
            // name.
            initialMessage.ext?.forEach { (key, value) ->
                message.ext[key] = value
            }
            message.insertMessage()
        }
    }

    private fun handleOptionSelected(event: OptionSelectedEvent) {
        if (!checkLoggedIn()) {
            return
        }
        // A blank option text sends nothing.
        if (event.text.isBlank()) {
            return
        }
        val extMap = mutableMapOf<String, String>()
        // With no bizParams the key is still present, with an empty value.
        extMap["a:biz_param"] = bizParams?.let { BizParamsHelper.toJson(it) } ?: ""
        extMap["a:intend"] = Intention.AiLessonUgcProduction.value.toString()
        extMap["a:message_from"] = "optional_option"
        // The interaction type is added only when present and not Unknown.
        event.interactionType?.takeIf { it != AiLessonUgcInteractionType.Unknown }?.let {
            extMap["a:ai_lesson_ugc_interaction_type"] = it.value.toString()
        }
        // Applied after the fixed keys are set.
        ChatParamUtils.fill(extMap)
        messageSender.sendMessage(
            conversationId = getConversationId(),
            msgContent = TextContent(event.text),
            attachment = OptionUtils.create(event.optionId, event.optionValue),
            extMap = extMap,
        ) { ChatHelper.handleSentMessage(this, it) }
    }

    /**
     * Unlike option selection, there is no text check here and the interaction type is always
     * ConfirmGenerate. The text comes from opt when present, otherwise from the fixed fallback
     * string. The attachment exists only when opt does, and it pairs opt with event.sequence.
     */
    private fun handleConfirmGenerate(event: ConfirmGenerateEvent) {
        if (!checkLoggedIn()) {
            return
        }
        val extMap = mutableMapOf<String, String>()
        extMap["a:biz_param"] = bizParams?.let { BizParamsHelper.toJson(it) } ?: ""
        extMap["a:intend"] = Intention.AiLessonUgcProduction.value.toString()
        extMap["a:message_from"] = "optional_option"
        extMap["a:ai_lesson_ugc_interaction_type"] = AiLessonUgcInteractionType.ConfirmGenerate.value.toString()
        ChatParamUtils.fill(extMap)
        messageSender.sendMessage(
            conversationId = getConversationId(),
            msgContent = TextContent(event.opt?.let { OptionUtils.getText(it) } ?: "确定并生成"),
            attachment = event.opt?.let { Attachment(opt_req = OptRes(opt = it, event_sequence = event.sequence)) },
            extMap = extMap,
        ) { ChatHelper.handleSentMessage(this, it) }
    }

    /**
     * When the user is not logged in, this asks for login and returns false, so the triggering
     * event is dropped, not queued.
     */
    private fun checkLoggedIn(): Boolean {
        if (ServiceLocator.get<AccountService>()?.isLogin() == true) {
            return true
        }
        ServiceLocator.get<AccountService>()?.requireLogin(false)
        return false
    }

    /**
     * Input is disabled, so outgoing messages originate only from the event handlers above.
     */
    override fun isInputAllowed(): Boolean {
        return false
    }

    override fun getParamListener(): ParamListener = paramListener

    /**
     * Each report starts from the caller's map, then base keys are put over it, so a
     * caller-supplied conversation_id, page_name, robot_id or message_id is overwritten.
     */
    @Volatile
    private var paramListener: ParamListener = object : ParamListener {
        override fun addBaseParams(param: JSONObject) {
            param.put("conversation_id", getConversationId())
        }

        override fun reportLoadingPage(customParam: Map<String, Any?>) {
            JSONObject(customParam).apply {
                addBaseParams(this)
                JsonUtils.put(this, "page_name", getPageName())
                JsonUtils.put(this, "robot_id", getRobotId())
                // Repeats the conversation_id already put by addBaseParams.
                JsonUtils.put(this, "conversation_id", getConversationId())
            }.let {
                EventTracker.report(
                    "loading_page", it,
                    activity = ActivityTracker.currentActivity()
                )
            }
        }

        override fun reportClickButton(customParam: Map<String, Any?>) {
            JSONObject(customParam).apply {
                addBaseParams(this)
                JsonUtils.put(this, "page_name", getPageName())
                JsonUtils.put(this, "robot_id", getRobotId())
                // Takes the last message id from the current UI state; this is null before any
                // state is posted.
                JsonUtils.put(this, "message_id", chatUIStateLiveData.value?.lastMsgID)
            }.let {
                EventTracker.report(
                    "click_button", it,
                    activity = ActivityTracker.currentActivity()
                )
            }
        }

        override fun reportItemShow(customParam: Map<String, Any?>) {
            JSONObject(customParam).apply {
                addBaseParams(this)
                JsonUtils.put(this, "page_name", getPageName())
                JsonUtils.put(this, "robot_id", getRobotId())
                JsonUtils.put(this, "message_id", chatUIStateLiveData.value?.lastMsgID)
            }.let {
                EventTracker.report(
                    "item_show", it,
                    activity = ActivityTracker.currentActivity()
                )
            }
        }

    }
}
