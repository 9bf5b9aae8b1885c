/*
 * Builds analytics payloads for chat cards, input-area actions, message traffic and audio, and
 * sends each one through TutorEventTracker. It also relays messages and streaming status through
 * two shared flows. Card events start from addCardMessageFields or addMessageBaseFields, then
 * merge the conversation callback's params, then the caller's buildParams, so a later put replaces
 * an earlier key. viewModel must be set before tracking: without it, page and conversation fields
 * are missing and the coroutine-based methods send nothing. Three collections suppress repeat
 * reports per uuid, and only the item_show one can be reset.
 */
package com.bytedance.edu.tutor.im.common.util

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.cardext.isInternetSearchEnabled
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.MountWidgetType
import com.bytedance.edu.tutor.slardar.plugin.PageFpsTracker
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.im.core.history.ImMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.ColdStartOpt
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.SelectContent
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ChatTracker {
    /**
     * Supplies the page name, conversation ids, chat UI state and coroutine scope. While it is
     * null, trackChatCardExposure and emitMessage launch nothing.
     */
    var viewModel: BaseIMViewModel? = null
    /**
     * Resumed only by trackTypingEvent with "typing_start". Any other typing event, and
     * stopTypingFps, pause it.
     */
    val typingFpsMonitor = PageFpsTracker("Typing_FPS")

    /** Flow of messages passed to emitMessage. */
    val messageFlow = MutableSharedFlow<ImMessage>()
    /** Flow of streaming status events. */
    val streamingFlow = MutableSharedFlow<StreamingEvent>()

    // item_show dedup: uuid -> statusKey
    private val sentStatusByUuid = mutableMapOf<String, String>()
    // streaming_first_chunk dedup
    private val streamedUuids = mutableSetOf<String>()
    // audio_play dedup
    private val audioPlayedUuids = mutableSetOf<String>()

    /**
     * Fills the fields shared by card exposure, button click and item_show payloads. A null
     * message counts as a user message. org.json's put with a null value removes the key, so
     * absent values leave their fields out rather than writing null.
     */
    fun addCardMessageFields(msg: BaseCardMsg, obj: JSONObject) {
        val message = msg.message
        obj.put("page_name", viewModel?.pageName)
        obj.put("item_type", if (message != null && MessageUtils.isSystemSender(message)) "robot_message" else "user_message")
        obj.put("conversation_id", viewModel?.conversationId)
        obj.put("is_complete_msg", msg.cardExt?.isMsgComplete)
        obj.put("message_id", message?.msgId)
        obj.put("uuid", message?.uuid)
        obj.put("robot_id", viewModel?.pendingConversationId)
        obj.put("is_flow", if (msg.transferEntity?.transferType == TransferType.Streaming) 1 else 0)
        // is_new：uuid 与 viewModel 中记录的任一 uuid 相同
        val isNew = message?.uuid == viewModel?.lastConversationId || message?.uuid == viewModel?.lastFrom
        obj.put("is_new", if (isNew) 1 else 0)
        if (isNew && !(message != null && MessageUtils.isSystemSender(message))) {
            // last_message_time
            val now = System.currentTimeMillis()
            // Elapsed ms since viewModel.lastUpdateTime; e.g. now 10_000 and lastUpdateTime 4_000
            // give 6_000. Without a viewModel it subtracts 0, so the raw current time is sent.
            obj.put("last_message_time", now - (viewModel?.lastUpdateTime ?: 0L))
        }
        if (!(message != null && MessageUtils.isSystemSender(message))) {
            // Only user messages get send_status. msgStatus 3 maps to "abnormal"; any other
            // status, or a null message, maps to "normal".
            val sendStatus = if (message?.msgStatus == 3) "abnormal" else "normal"
            obj.put("send_status", sendStatus)
        }
        obj.put("msg_type", msg.serverCardType)
        // Falls back to the value of Intention.Unknown when the card has no intention.
        obj.put("msg_intend", msg.cardExt?.intention?.value ?: hippo.api.ai_tutor.conversation.kotlin.Intention.Unknown.value)
        // has_optional_option: 有推荐选项
        val hasOptionalOption = msg.mountWidget?.type == MountWidgetType.OPTION ||
                msg.mountWidget?.type == MountWidgetType.OPTION_AND_LOADING
        obj.put("has_optional_option", if (hasOptionalOption) 1 else 0)
        // has_forced_option: 强制选项
        val hasForcedOption = msg.type == 8
        obj.put("has_forced_option", if (hasForcedOption) 1 else 0)
        // is_cold_msg: 冷启动消息
        obj.put("is_cold_msg", if (msg.cardExt?.coldStart != null) 1 else 0)
        obj.put("cold_msg", msg.cardExt?.coldStart?.let { JsonConverter.toJson(it) })
        // push_id: 冷启动推送ID
        val pushId = msg.cardExt?.coldStart?.pushId
            ?: message?.ext?.get("push_id")?.toLongOrNull()
        obj.put("push_id", pushId)
        // is_online_search: 是否联网搜索结果
        obj.put("is_online_search", if (msg.cardExt.isInternetSearchEnabled) 1 else 0)
        // msg_from: 消息来源（映射到 ext.a:message_from）
        val msgFrom = message?.ext?.get("a:message_from")
        if (!msgFrom.isNullOrEmpty()) obj.put("msg_from", msgFrom)
        // Server-supplied tracking pairs are written last, so they replace any same-named field
        // set above.
        msg.cardExt?.eventTrackingServer?.forEach { (from, to) ->
            obj.put(from, to)
        }
    }

    // Card item 曝光
    fun trackChatCardExposure(itemEntity: BaseCardItemEntity<*>, i: Int) {
        val baseCardMsg = itemEntity.baseCardMsg
        val message = baseCardMsg.message
        val uuidStr = message?.uuid ?: return
        val status = baseCardMsg.transferEntity?.transferType?.toString()
        val statusKey = "${baseCardMsg.type}$status${baseCardMsg.mountWidget?.type}"
        // dedup
        if (sentStatusByUuid[uuidStr] == statusKey) return
        // Cards with msgId 0 that are not in status 3 are skipped without being recorded, so a
        // later call for the same card can still report it.
        if (message?.msgId == 0L && message?.msgStatus != 3) return
        // The key is recorded before the coroutine runs. If the viewModel or its scope is missing,
        // the card still counts as sent and gets no retry.
        sentStatusByUuid[uuidStr] = statusKey

        // Runs in viewModelScope because getCallIdFromJson suspends.
        viewModel?.viewModelScope?.launch {
            val param = JSONObject()
            addCardMessageFields(baseCardMsg, param)
            val callID = getCallIdFromJson(baseCardMsg.message?.ext?.get("a:call_info"))
            param.put("real_time_call_id", callID)
            viewModel?.getConversationCallback()?.addParams(param)
            itemEntity.getExposureOptionText()?.let {
                param.put("exposure_option_texts", JsonConverter.toJson(it))
            }
            TutorEventTracker.trackEvent("item_show", param, context = AppContextHolder.getAppContext())
            // 选项曝光上报为 item_show
            if (itemEntity.baseCardMsg.mountWidget?.type == MountWidgetType.OPTION
                || itemEntity.baseCardMsg.mountWidget?.type == MountWidgetType.OPTION_AND_LOADING) {
                // Passes the finished payload as a string, so each option event carries every card
                // field, including real_time_call_id.
                trackOptionExposure(itemEntity, param.toString())
            }
        }
    }

    /**
     * Parses the call_info JSON on the Main dispatcher. A null input returns null. Parse failures
     * reach onError, which logs and yields null.
     */
    suspend fun getCallIdFromJson(json: String?): String? {
        return withContext(Dispatchers.Main) {
            TutorLogger.debug("ChatTracker", json ?: "")
            json ?: return@withContext null
            AsyncRunner.runSafely({
                val data = GsonHolder.gson.fromJson(json, CallIdData::class.java)
                val callID = data.call_id
                TutorLogger.debug("ChatTracker", "getCallIdFromJson call_id:${callID}")
                callID
            }, onError = {
                TutorLogger.error("ChatTracker", "error:${it}")
                null
            })
        }
    }

    /**
     * Re-parses param for each option, so the item_type and content overrides never leak from one
     * option's event into the next.
     */
    fun trackOptionExposure(entity: BaseCardItemEntity<*>, param: String) {
        entity.baseCardMsg.mountWidget?.options?.forEach {
            val jsonObject = JSONObject(param).apply {
                put("item_type", "question_recommand")
                put("content", it.associatedItem?.associatedItemInfo)
            }
            TutorEventTracker.trackEvent("item_show", jsonObject, context = AppContextHolder.getAppContext())
        }
    }

    // 按钮点击
    fun trackButtonClick(
        buttonType: String,
        baseCardMsg: BaseCardMsg,
        opt: Opt? = null,
        buildParams: ((JSONObject) -> Unit)? = null,
    ) {
        val message = baseCardMsg.message
        // Widget-specific keys and the button fields are put after buildParams, so they replace
        // any matching keys the caller set.
        val param = JSONObject().apply {
            addCardMessageFields(baseCardMsg, this)
            viewModel?.getConversationCallback()?.addParams(this)
            buildParams?.invoke(this)
            when {
                baseCardMsg.mountWidget?.type == MountWidgetType.OPTION || baseCardMsg.mountWidget?.type == MountWidgetType.OPTION_AND_LOADING -> {
                    // opt_index is 1-based; the second option gives 2. indexOf returns -1 for an
                    // unknown opt, which yields 0, and null options yield 1.
                    put("opt_index", (baseCardMsg.mountWidget?.options?.indexOf(opt) ?: 0) + 1)
                    put("item_type", "question_recommand")
                    val associatedItemInfo = opt?.associatedItem?.associatedItemInfo
                    if (!associatedItemInfo.isNullOrEmpty()) {
                        put("content", opt?.associatedItem?.associatedItemInfo)
                    }
                }
                // Reached only for non-option widgets. It requires a non-null opt, and guide_id
                // becomes "" when no cold-start option matches its optId.
                opt != null && baseCardMsg.mountWidget?.type == MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION -> {
                    val guideId = baseCardMsg.cardExt?.coldStart?.opts.findGuideId(opt)
                    put("guide_id", guideId)
                    put("text", opt.optCont)
                }
            }
            // For forced-option cards, opt_index is recomputed from the parsed SelectContent
            // buttons and replaces any earlier value. If parsing fails, the error is logged and
            // the earlier value stays.
            if (baseCardMsg.type == 8) {
                val cardMessage = message?.content?.let {
                    viewModel?.msgUtil?.parseChannelMessage(it)
                }
                if (cardMessage != null) {
                    var content: SelectContent? = null
                    try {
                        content = Gson().fromJson(cardMessage.content, object : TypeToken<SelectContent>() {}.type)
                    } catch (e: Exception) {
                        ALog.e("MsgUtil", "tryGetCardContent 失败 ${e.message}")
                    }
                    if (content != null) {
                        put("opt_index", (content.buttons?.indexOf(opt) ?: 0) + 1)
                    }
                }
            }
            put("button_type", buttonType)
            opt?.let {
                // Prefers the text shown after the click and falls back to the option's normal
                // text.
                put("button_text", it.optAfterClickCont ?: it.optCont)
            }
        }
        TutorEventTracker.trackEvent("click_button", param, context = AppContextHolder.getAppContext())
    }

    // guide_id of the cold start option matching opt, or "" when there is none
    private fun List<ColdStartOpt>?.findGuideId(opt: Opt): Any? {
        val coldStartOpt = this?.firstOrNull { it.optId == opt.optId } ?: return ""
        return coldStartOpt.guideId
    }

    /**
     * A null or empty itemType keeps the item_type chosen by addCardMessageFields. guide_id and
     * text are added whenever opt is given, whatever the widget type.
     */
    fun trackItemShow(
        itemType: String? = "",
        baseCardMsg: BaseCardMsg,
        opt: Opt? = null,
        buildParams: ((JSONObject) -> Unit)? = null,
    ) {
        val param = JSONObject().apply {
            addCardMessageFields(baseCardMsg, this)
            viewModel?.getConversationCallback()?.addParams(this)
            buildParams?.invoke(this)
            if (opt != null) {
                val guideId = baseCardMsg.cardExt?.coldStart?.opts.findGuideId(opt)
                put("guide_id", guideId)
                put("text", opt.optCont)
            }
            if (!itemType.isNullOrEmpty()) {
                put("item_type", itemType)
            }
        }
        TutorEventTracker.trackEvent("item_show", param, context = AppContextHolder.getAppContext())
    }

    // 输入区域（通话、导学气泡、游戏弹窗）的点击与曝光，参数原样上报
    fun reportClick(params: Map<String, Any?>) = reportInputAreaEvent("click_button", params)

    fun reportShow(params: Map<String, Any?>) = reportInputAreaEvent("item_show", params)

    /**
     * Caller params go in last and can replace page_name or callback params. Null values drop
     * their keys.
     */
    private fun reportInputAreaEvent(event: String, params: Map<String, Any?>) {
        val param = JSONObject().apply {
            put("page_name", viewModel?.pageName)
            viewModel?.getConversationCallback()?.addParams(this)
            params.forEach { (key, value) -> put(key, value) }
        }
        TutorEventTracker.trackEvent(event, param, context = AppContextHolder.getAppContext())
    }

    fun trackInputButtonClick(buttonType: String, buildParams: ((JSONObject) -> Unit)? = null) {
        val param = JSONObject().apply {
            put("page_name", viewModel?.pageName)
            put("item_type", "input_area")
            put("button_type", buttonType)
            // message_id comes from the last entry of the current chat list.
            val msgReadList = viewModel?.chatUIState?.value?.chatEntityList?.lastOrNull()
            put("message_id", msgReadList?.baseCardMsg?.message?.msgId)
            viewModel?.getConversationCallback()?.addParams(this)
            buildParams?.invoke(this)
        }
        TutorEventTracker.trackEvent("click_button", param, context = AppContextHolder.getAppContext())
    }

    /**
     * Reports only the first call per uuid. streamedUuids is never cleared here, so a uuid stays
     * suppressed for the tracker's lifetime. msg_type is added only when the content parses as a
     * card.
     */
    fun trackStreamingFirstChunk(message: ImMessage?) {
        val msg = message ?: return
        if (streamedUuids.contains(msg.uuid)) return
        streamedUuids.add(msg.uuid)
        val param = JSONObject().apply {
            addMessageBaseFields(this, msg)
            // Extract msg_type from card content
            val cardMsg = MsgUtil.parseCardMessage(msg.content)
            if (cardMsg != null) {
                put("msg_type", cardMsg.cardType)
            }
        }
        TutorEventTracker.trackEvent("streaming_first_chunk", param, context = AppContextHolder.getAppContext())
    }

    // 上报以 event 命名的卡片事件
    fun trackCardEvent(event: String, baseCardMsg: BaseCardMsg) {
        val param = JSONObject().apply {
            val message = baseCardMsg.message
            if (message != null) {
                // With a null message, only msg_type is sent.
                addMessageBaseFields(this, message)
            }
            put("msg_type", baseCardMsg.serverCardType)
        }
        TutorEventTracker.trackEvent(event, param, context = AppContextHolder.getAppContext())
    }

    /**
     * Any event name other than "typing_start" pauses FPS tracing, including names unrelated to
     * typing. Each optional metric is sent only when it is non-null.
     */
    fun trackTypingEvent(event: String, baseCardMsg: BaseCardMsg, textLength: Int? = null, isFinishImmediate: Boolean? = null, breakRate: Float? = null) {
        // Monitor Typing FPS based on event type
        if (event == "typing_start") {
            typingFpsMonitor.resumeTracing()
        } else {
            typingFpsMonitor.pauseTracing()
        }
        val param = JSONObject().apply {
            val message = baseCardMsg.message
            if (message != null) {
                addMessageBaseFields(this, message)
            }
            put("msg_type", baseCardMsg.serverCardType)
            if (textLength != null) put("text_length", textLength)
            if (isFinishImmediate != null) put("is_finish_immediate", isFinishImmediate)
            if (breakRate != null) put("break_rate", breakRate)
        }
        TutorEventTracker.trackEvent(event, param, context = AppContextHolder.getAppContext())
    }

    fun trackMessageSend(message: ImMessage?) {
        val msg = message ?: return
        val param = JSONObject().apply {
            addMessageBaseFields(this, msg)
            put("msg_status", msg.msgStatus)
        }
        TutorEventTracker.trackEvent("message_send", param, context = AppContextHolder.getAppContext())
    }

    fun trackMessageReceive(msgSource: Int, message: ImMessage?) {
        val msg = message ?: return
        val param = JSONObject().apply {
            addMessageBaseFields(this, msg)
            trackCardMessageFields(this, msg)
            // msgSource 0 is reported as 1, and every other value as 2.
            put("msg_source", if (msgSource != 0) 2 else 1)
        }
        TutorEventTracker.trackEvent("message_receive", param, context = AppContextHolder.getAppContext())
    }

    fun trackMessageUpdate(msgSource: Int, message: ImMessage?) {
        val msg = message ?: return
        val param = JSONObject().apply {
            addMessageBaseFields(this, msg)
            trackCardMessageFields(this, msg)
            put("msg_source", if (msgSource != 0) 2 else 1)
        }
        // Uses the same payload as message_receive; only the event name differs.
        TutorEventTracker.trackEvent("message_update", param, context = AppContextHolder.getAppContext())
    }

    /**
     * Adds nothing when the content does not parse as a card. mount_type is 0 when there is no
     * mount unit.
     */
    private fun trackCardMessageFields(param: JSONObject, msg: ImMessage) {
        val cardMsg = MsgUtil.parseCardMessage(msg.content)
        if (cardMsg != null) {
            param.put("msg_type", cardMsg.cardType)
            param.put("is_flow", if (cardMsg.transferType == TransferType.Streaming.value) 1 else 0)
            param.put("stream_key", cardMsg.streamKey)
            param.put("mount_type", cardMsg.mountUnit?.firstOrNull()?.mountType ?: 0)
        }
    }

    fun trackMessageParse(costMs: Long, itemCount: Int) {
        val param = JSONObject().apply {
            put("total_cost_ms", costMs)
            // Integer division with itemCount floored at 1: 25 ms over 4 items gives 6, and 25 ms
            // over 0 items gives 25.
            put("each_cost_ms", costMs / maxOf(itemCount, 1))
        }
        TutorEventTracker.trackEvent("message_parse", param, context = AppContextHolder.getAppContext())
    }

    /**
     * Unlike addCardMessageFields, this needs only the raw ImMessage. It stamps local_time_ms at
     * the moment the payload is built.
     */
    private fun addMessageBaseFields(param: JSONObject, msg: ImMessage) {
        param.put("page_name", viewModel?.pageName)
        param.put("item_type", if (MessageUtils.isSystemSender(msg)) "robot_message" else "user_message")
        param.put("conversation_id", viewModel?.conversationId)
        param.put("uuid", msg.uuid)
        param.put("message_id", msg.msgId)
        param.put("local_time_ms", System.currentTimeMillis())
    }

    fun trackDeleteToast(baseCardMsg: BaseCardMsg) {
        val param = JSONObject().apply {
            put("page_name", viewModel?.pageName)
            put("message_id", baseCardMsg.message?.msgId)
            put("item_type", "delete_toast")
            put("text", "删除成功")
        }
        TutorEventTracker.trackEvent("item_show", param, context = AppContextHolder.getAppContext())
    }

    fun trackAudioPlayFinish(uuid: String) {
        val param = JSONObject().apply {
            put("page_name", viewModel?.pageName)
            put("uuid", uuid)
            // Looks the message up by uuid in the current chat list. No match leaves message_id
            // out.
            val msgReadList = viewModel?.chatUIState?.value?.chatEntityList?.firstOrNull {
                it.baseCardMsg.msgUUID() == uuid
            }
            put("message_id", msgReadList?.baseCardMsg?.message?.msgId)
        }
        TutorEventTracker.trackEvent("audio_play_finish", param, context = AppContextHolder.getAppContext())
    }

    /**
     * Only automatic plays are deduplicated, and only they mark the uuid, so manual plays are
     * always reported. audioPlayedUuids is never cleared here.
     */
    fun trackAudioPlayStatus(uuid: String, status: Boolean, isAuto: Boolean) {
        if (isAuto) {
            if (audioPlayedUuids.contains(uuid)) return
            audioPlayedUuids.add(uuid)
        }
        val param = JSONObject().apply {
            put("page_name", viewModel?.pageName)
            put("uuid", uuid)
            val msgReadList = viewModel?.chatUIState?.value?.chatEntityList?.firstOrNull {
                it.baseCardMsg.msgUUID() == uuid
            }
            put("message_id", msgReadList?.baseCardMsg?.message?.msgId)
            put("audio_type", if (isAuto) "audio_play_auto" else "audio_play")
            put("status", if (status) "normal" else "abnormal")
        }
        TutorEventTracker.trackEvent("audio_play_status", param, context = AppContextHolder.getAppContext())
    }

    fun trackVoiceTransmissionStatus(uuid: String, isSuccess: Boolean) {
        val param = JSONObject().apply {
            put("page_name", viewModel?.pageName)
            put("uuid", uuid)
            put("send_status", if (isSuccess) "normal" else "abnormal")
        }
        TutorEventTracker.trackEvent("voice_transmission_status", param, context = AppContextHolder.getAppContext())
    }

    fun emitMessage(message: ImMessage) {
        // MutableSharedFlow() has no replay or buffer, so with no collectors the message is
        // dropped. With collectors, the launched coroutine waits until each one has received it.
        viewModel?.viewModelScope?.launchSafely(Dispatchers.Main) {
            messageFlow.emit(message)
        }
    }

    /**
     * Suspends the caller until every current collector has received the event.
     */
    suspend fun emitStreamingEvent(event: StreamingEvent) {
        streamingFlow.emit(event)
    }

    /**
     * Resets only item_show deduplication, so every card can be reported again. Streaming and
     * audio deduplication are unaffected.
     */
    fun clearSentStatuses() {
        sentStatusByUuid.clear()
    }

    /**
     * Lets a single card produce item_show again on its next exposure.
     */
    fun removeSentStatus(msgUUID: String) {
        sentStatusByUuid.remove(msgUUID)
    }

    fun stopTypingFps() {
        typingFpsMonitor.pauseTracing()
    }

    /**
     * One shared Gson instance for call-info parsing; trackButtonClick creates its own Gson for
     * SelectContent.
     */
    private object GsonHolder {
        val gson = Gson()
    }

    /**
     * Pairs a streaming status with the message it concerns, for collectors of streamingFlow.
     */
    class StreamingEvent(val status: StreamingStatus, val message: ImMessage)
    enum class StreamingStatus {
        START, END, INTERRUPT, CQC_FAILED, OTHER_FAILED
    }

    companion object
}
