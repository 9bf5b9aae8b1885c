/*
 * Turns card events from the chat UI into view-model state updates, outgoing messages, feedback
 * requests, streamed text downloads and voice playback. handleEvent is the entry point. It builds
 * the reply message for option clicks itself and passes every other event through handleOtherEvent
 * to a matching handler. Voice playback keeps two per-message maps on the view model:
 * streamingVoiceKitMap holds kits that are fed chunk by chunk while a stream arrives, and
 * normalVoiceKitMap holds kits created when the user asks for playback. Every kit reports back
 * through the shared voiceCallback, which publishes each state to the cards through
 * viewModel.voiceStatusData. Streamed text is fetched by one lazily started coroutine per message
 * uuid, kept in streamingTaskMap together with the text gathered so far; cancelAllJobs cancels
 * these coroutines and clears the map.
 */
package com.bytedance.edu.tutor.im.common.cardEventHandler

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.EditNameCallback
import com.bytedance.edu.tutor.account.EditService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.coroutine.launchTask
import com.bytedance.edu.tutor.gson.GsonHelper
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.BaseCardMsg
import com.bytedance.edu.tutor.im.common.card.CardUtils
import com.bytedance.edu.tutor.im.common.card.ChatFeedBackType
import com.bytedance.edu.tutor.im.common.card.IMCardType
import com.bytedance.edu.tutor.im.common.card.MountWidgetType
import com.bytedance.edu.tutor.im.common.card.TextMsgModel
import com.bytedance.edu.tutor.im.common.card.TitleBarButtonType
import com.bytedance.edu.tutor.im.common.card.event.AITextVoiceStartEvent
import com.bytedance.edu.tutor.im.common.card.event.AITextVoiceStopEvent
import com.bytedance.edu.tutor.im.common.card.event.BaseCardEvent
import com.bytedance.edu.tutor.im.common.card.event.CardShowEvent
import com.bytedance.edu.tutor.im.common.card.event.ChooseCacheEvent
import com.bytedance.edu.tutor.im.common.card.event.EditUserNameEvent
import com.bytedance.edu.tutor.im.common.card.event.EmotionEvent
import com.bytedance.edu.tutor.im.common.card.event.FeedbackEvent
import com.bytedance.edu.tutor.im.common.card.event.OptClickEvent
import com.bytedance.edu.tutor.im.common.card.event.SendAgainEvent
import com.bytedance.edu.tutor.im.common.card.event.StreamingEvent
import com.bytedance.edu.tutor.im.common.card.event.TitleBarButtonEvent
import com.bytedance.edu.tutor.im.common.card.event.TtsStopEvent
import com.bytedance.edu.tutor.im.common.card.event.TurnToNonStreamingEvent
import com.bytedance.edu.tutor.im.common.card.event.UserAudioStartEvent
import com.bytedance.edu.tutor.im.common.card.event.UserAudioStopEvent
import com.bytedance.edu.tutor.im.common.card.event.VoiceStreamingInitEvent
import com.bytedance.edu.tutor.im.common.card.items.voice.UserVoiceItemEntity
import com.bytedance.edu.tutor.im.common.card.util.FeedbackStateStore
import com.bytedance.edu.tutor.im.common.card.widgets.FeedBackIconState
import com.bytedance.edu.tutor.im.common.event.CardMsgDismissEvent
import com.bytedance.edu.tutor.im.common.event.CardMsgEvent
import com.bytedance.edu.tutor.im.common.event.GameEndEvent
import com.bytedance.edu.tutor.im.common.event.GameStartEvent
import com.bytedance.edu.tutor.im.common.handler.CardEventHandler
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.im.common.util.AIVoiceStatusData
import com.bytedance.edu.tutor.im.common.util.ChatLogHelper
import com.bytedance.edu.tutor.im.common.util.ChatQAState
import com.bytedance.edu.tutor.im.common.util.InputPanelState
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.common.util.StreamStatus
import com.bytedance.edu.tutor.im.common.util.StreamingTextData
import com.bytedance.edu.tutor.im.common.util.VoiceStatusData
import com.bytedance.edu.tutor.sequence.SequenceCounter
import com.bytedance.edu.tutor.settings.TutorIMSettings
import com.bytedance.edu.tutor.stream.api.AiTutorStreamApi
import com.bytedance.edu.tutor.tools.ActivityStackManager
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.voice.DelegateKit
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSMultiStreamDelegate
import com.bytedance.edu.tutor.voice.TTSPlayDelegate
import com.bytedance.edu.tutor.voice.VoiceCallback
import com.bytedance.edu.tutor.voice.VoicePlayerDelegate
import com.bytedance.im.core.model.MessageSender
import com.bytedance.news.common.service.manager.ext.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.ev.latex.android.speech.SpeechTextBuilder
import com.edu.ev.latex.android.speech.SpeechTextFormatter
import com.edu.tutor.guix.util.HapticFeedbackHelper
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.EvaluateMessageRequest
import hippo.ai_tutor.api.kotlin.FeedbackDetail
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.client.AiTutorApi
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamRequest
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamResponse
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.conversation.kotlin.FeedbackType
import hippo.api.ai_tutor.conversation.kotlin.TtsSpeechVoiceType
import hippo.api.ai_tutor.conversation.kotlin.TuringCommonMessageEvaluateLabelIdType
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItem
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItemType
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import hippo.message.ai_tutor_im.message.kotlin.TtsMode
import java.lang.reflect.Method
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Card事件处理，用于处理公共的卡片事件。
 */
class CommonCardEventHandler(val viewModel: BaseIMViewModel) : CardEventHandler {
    /**
     * Cancelled by cancelAllJobs together with the streaming jobs.
     */
    private var pendingJob: Job? = null
    /**
     * Uuid of the last message whose emotion handleCardShow sent, so that showing the same card
     * again does not send another EmotionEvent. Only the most recent uuid is kept, so the order A,
     * B, A sends A's emotion twice.
     */
    private var lastEmotionMsgUuid: String? = null
    /**
     * Same dedupe as lastEmotionMsgUuid, but for posting ChatQAState.Receive when an AI_CHAT_QA
     * card is shown.
     */
    private var lastChatQaMsgUuid: String? = null
    /**
     * Main-looper handler that markOptChosen uses to delay marking an option as chosen.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 语音播放回调，状态变化通过反射方法分发给对应的卡片
    private val voiceCallback = object : VoiceCallback {
        // Interface name stored in every VoiceStatusData, so receivers can tell which callback
        // type the Method belongs to.
        val callbackName: String = VoiceCallback::class.simpleName ?: ""
        // Read once per handler. declaredMethods holds only the methods VoiceCallback itself
        // declares, not inherited ones.
        private val methods: Array<Method> = VoiceCallback::class.java.declaredMethods

        // Matches by name only. If VoiceCallback had overloads with the same name, the first one
        // in the reflection array would win. Returns null when no method has that name.
        fun findMethod(name: String): Method? {
            return methods.firstOrNull { TextUtils.equals(name, it.name) }
        }

        override fun loadStatus(uuid: String) {
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("loadStatus"), arrayOf(uuid))
            viewModel.voiceStatusData.value = statusData
        }

        override fun startStatus(uuid: String) {
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("startStatus"), arrayOf(uuid))
            viewModel.voiceStatusData.value = statusData
            viewModel.aiVoicePlayStatus.postValue(AIVoicePlayStatus.PLAYING)
        }

        // A natural finish moves the auto-play chain forward. The next uuid queued by
        // handleCardShow is polled and posted as nextVoiceUuid. The kit is then dropped from
        // normalVoiceKitMap so that the next start builds a fresh one. Streaming kits are not
        // removed here.
        override fun finishPlayStatus(path: String, uuid: String) {
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("finishPlayStatus"), arrayOf(path, uuid))
            viewModel.voiceStatusData.value = statusData
            viewModel.aiVoicePlayStatus.postValue(AIVoicePlayStatus.STOP)
            viewModel.chatEventReporter.onVoicePlayFinish(uuid)
            val nextUuid = viewModel.voicePlayQueue.poll()
            if (nextUuid != null) {
                viewModel.nextVoiceUuid.postValue(nextUuid)
            }
            viewModel.normalVoiceKitMap.remove(uuid)
        }

        // Unlike finishPlayStatus, an explicit stop clears the whole voicePlayQueue, which ends
        // auto-play for the cards still waiting.
        override fun stopStatus(path: String, uuid: String) {
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("stopStatus"), arrayOf(path, uuid))
            viewModel.voiceStatusData.value = statusData
            viewModel.aiVoicePlayStatus.postValue(AIVoicePlayStatus.STOP)
            viewModel.voicePlayQueue.clear()
            viewModel.normalVoiceKitMap.remove(uuid)
        }

        override fun pause(uuid: String) {
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("pause"), arrayOf(uuid))
            viewModel.voiceStatusData.value = statusData
            viewModel.aiVoicePlayStatus.postValue(AIVoicePlayStatus.STOP)
        }

        override fun resume(uuid: String) {
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("resume"), arrayOf(uuid))
            viewModel.voiceStatusData.value = statusData
            viewModel.aiVoicePlayStatus.postValue(AIVoicePlayStatus.PLAYING)
        }

        // A broken playback stops both the streaming kit and the normal kit for this uuid with
        // stop(true). Only the normal entry is removed; the streaming kit stays in its map.
        override fun playBroken(uuid: String) {
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("playBroken"), arrayOf(uuid))
            viewModel.voiceStatusData.value = statusData
            viewModel.streamingVoiceKitMap[uuid]?.stop(true)
            viewModel.normalVoiceKitMap[uuid]?.stop(true)
            viewModel.normalVoiceKitMap.remove(uuid)
        }

        override fun err(errMsg: String?, errCode: Int?, uuid: String, path: String) {
            // A null message or code is replaced before it goes into the argument array, so the
            // array passed on never holds null for these two slots.
            val statusData = VoiceStatusData(uuid, callbackName, findMethod("err"), arrayOf(errMsg ?: "", errCode ?: 0, uuid, path))
            viewModel.voiceStatusData.value = statusData
            viewModel.normalVoiceKitMap.remove(uuid)
        }
    }

    /**
     * Read from settings, falling back to 15 when the value is missing or when reading the
     * settings throws.
     */
    private val stopGameTime: Int = try {
        SettingsManager.obtain(TutorIMSettings::class.java).settingsData?.stopGameTime ?: 15
    } catch (e: Throwable) {
        ALog.e("CommonCardEventHandler_speechkit", "get game stop time failed")
        15
    }

    /**
     * Returns UNKNOWN because this handler serves events from any card type rather than one card.
     */
    override fun getCardType(): IMCardType {
        return IMCardType.UNKNOWN
    }

    /**
     * The icon state comes from the chosen labels: Like wins when both Like and Dislike are
     * present, and the state is None when neither is. It is stored by uuid before refreshCard so
     * that the redrawn card reads the new state. The first when handles haptics, click reporting
     * and the feedback dialog; the second chooses the server call. For example, DISLIKE vibrates,
     * reports "long_press_tread", opens the dialog and sends evaluateMessage.
     */
    private fun handleFeedback(cardEvent: FeedbackEvent) {
        // A missing message gives msgId 0, and that 0 is what requestEvaluateMessageSync then
        // sends.
        val msgId = cardEvent.cardMsg.message?.msgId ?: 0L
        val chooseLabelIds = cardEvent.labelIds.toList()
        val iconState = if (chooseLabelIds.contains(TuringCommonMessageEvaluateLabelIdType.Like.value)) {
            FeedBackIconState.LIKE
        } else if (chooseLabelIds.contains(TuringCommonMessageEvaluateLabelIdType.Dislike.value)) {
            FeedBackIconState.DISLIKE
        } else {
            FeedBackIconState.None
        }
        FeedbackStateStore.updateState(cardEvent.cardMsg.msgUUID(), iconState)
        viewModel.refreshCard(cardEvent.cardMsg.msgUUID())
        // DISLIKE and REPORT_BUG variants post to feedbackDialogData to open the dialog. LIKE and
        // CANCEL variants only vibrate and report. REPORT_BUG variants do not vibrate. The
        // REPORT_BUG_DIALOG variants fall into the empty else branch here.
        when (cardEvent.feedbackType) {
            ChatFeedBackType.DISLIKE -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("long_press_tread", cardEvent.cardMsg)
                viewModel.feedbackDialogData.postValue(Pair(cardEvent.cardMsg, cardEvent.feedbackType))
            }
            ChatFeedBackType.DISLIKE_MSG -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("qa_tread", cardEvent.cardMsg)
                viewModel.feedbackDialogData.postValue(Pair(cardEvent.cardMsg, cardEvent.feedbackType))
            }
            ChatFeedBackType.LIKE -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("long_press_support", cardEvent.cardMsg)
            }
            ChatFeedBackType.LIKE_MSG -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("qa_support", cardEvent.cardMsg)
            }
            ChatFeedBackType.CANCEL_LIKE -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("no_support", cardEvent.cardMsg)
            }
            ChatFeedBackType.CANCEL_LIKE_MSG -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("qa_no_support", cardEvent.cardMsg)
            }
            ChatFeedBackType.CANCEL_DISLIKE -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("no_tread", cardEvent.cardMsg)
            }
            ChatFeedBackType.CANCEL_DISLIKE_MSG -> {
                HapticFeedbackHelper.perform()
                viewModel.chatEventReporter.reportClick("qa_no_tread", cardEvent.cardMsg)
            }
            ChatFeedBackType.REPORT_BUG -> {
                viewModel.chatEventReporter.reportClick("long_press_wrong", cardEvent.cardMsg)
                viewModel.feedbackDialogData.postValue(Pair(cardEvent.cardMsg, cardEvent.feedbackType))
            }
            ChatFeedBackType.REPORT_BUG_MSG -> {
                viewModel.chatEventReporter.reportClick("qa_wrong", cardEvent.cardMsg)
                viewModel.feedbackDialogData.postValue(Pair(cardEvent.cardMsg, cardEvent.feedbackType))
            }
            else -> {}
        }
        // REPORT_BUG and REPORT_BUG_MSG make no request, because only the dialog opens. The two
        // dialog variants submit conversation feedback through reportBug. Every other type,
        // cancels included, calls evaluateMessage with the chosen labels and the reason.
        when (cardEvent.feedbackType) {
            ChatFeedBackType.REPORT_BUG, ChatFeedBackType.REPORT_BUG_MSG -> {}
            ChatFeedBackType.REPORT_BUG_DIALOG, ChatFeedBackType.REPORT_BUG_DIALOG_MSG -> {
                reportBug(cardEvent)
            }
            else -> {
                requestEvaluateMessageSync(msgId, chooseLabelIds, cardEvent.reason)
            }
        }
    }

    /**
     * Runs in viewModelScope. Without view-model bizParams it builds fallback params from the app
     * aid and the MiddleSchoolQA scene, which differs from the IntegratedChat scene used by
     * requestEvaluateMessageSync. An aid or conversation id that cannot be parsed becomes 0.
     */
    private fun reportBug(cardEvent: FeedbackEvent) {
        viewModel.viewModelScope.launchTask {
            val bizParams = viewModel.bizParams ?: BizParams(
                getService(AppInfoService::class)?.aid?.toLongOrNull() ?: 0L,
                BizScenes.MiddleSchoolQA.value.toLong()
            )
            val conversationId = viewModel.conversationId.toLongOrNull() ?: 0L
            // Label list fixed to 10001, and a null reason is sent as an empty detail text.
            val detail = FeedbackDetail(listOf(10001), emptyList(), cardEvent.reason ?: "")
            val msgId = cardEvent.cardMsg.message?.msgId
            val req = SubmitConversationFeedbackReq(bizParams, conversationId, detail, msgId, FeedbackType.MsgErr)
            AiTutorApi.submitConversationFeedback(req)
        }
    }

    /**
     * Returns at once; the evaluation request runs in a viewModelScope coroutine. The bizParams
     * fallback uses the IntegratedChat scene.
     */
    private fun requestEvaluateMessageSync(msgId: Long, labelIds: List<Int>, reason: String?) {
        viewModel.viewModelScope.launchTask {
            val bizParams = viewModel.bizParams ?: BizParams(
                getService(AppInfoService::class)?.aid?.toLongOrNull() ?: 0L,
                BizScenes.IntegratedChat.value.toLong()
            )
            val conversationId = viewModel.conversationId.toLongOrNull() ?: 0L
            val request = EvaluateMessageRequest(bizParams, msgId, conversationId, labelIds, reason)
            AiTutorApi.evaluateMessage(request)
        }
    }

    /**
     * Picks one of three playback paths. First, a streamed message that has not turned
     * non-streaming reuses the kit made at VoiceStreamingInitEvent, which handleStreamingEvent is
     * filling. Second, a complete message speaks its full text through a normal TTS kit. Third, an
     * incomplete non-streamed message gets a multi-stream kit whose head is its content speech;
     * handleTurnToNonStreaming appends the tail later.
     */
    private fun handleTextVoiceStart(cardEvent: AITextVoiceStartEvent) {
        val isStreaming = cardEvent.itemEntity.baseCardMsg.transferEntity?.transferType == TransferType.Streaming
        val isNonStreaming = viewModel.nonStreamingItemMap.containsKey(cardEvent.cardMsg.msgUUID())
        val isComplete = CardUtils.isComplete(cardEvent.itemEntity.baseCardMsg)
        ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent stream =$isStreaming isComplete=$isComplete")
        if (isStreaming && !isNonStreaming) {
            val streamKit = viewModel.streamingVoiceKitMap[cardEvent.cardMsg.msgUUID()]
            ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent stream kit=" + streamKit?.TAG)
            // TTS defaults when a field is missing: rate 1.0, volume 1.0, tone 1.1, voice
            // CanCan_V2. Formula mode is on only when ttsMode is Formula. If conversationConf or
            // its tts is null, no config is applied. The same block repeats in the other two
            // paths.
            viewModel.conversationConf.value?.tts?.let { tts ->
                streamKit?.setTTSConfig(
                    tts.speechRate?.toFloat() ?: 1.0f,
                    tts.volume?.toFloat() ?: 1.0f,
                    tts.tone?.toFloat() ?: 1.1f,
                    SpeechVoiceEmotionType.fromValue(cardEvent.cardMsg.cardExt?.emotion?.emotionType),
                    cardEvent.cardMsg.cardExt?.ttsParam?.ttsMode == TtsMode.Formula,
                    SpeechVoiceType.fromValue(tts.voiceType?.value ?: TtsSpeechVoiceType.CanCan_V2.value)
                )
            }
            // If no streaming kit exists for this uuid, nothing starts and no status is published.
            streamKit?.start()
            // Publishes the loading state for the kit's uuid through the same reflective path as
            // voiceCallback.loadStatus, without waiting for the kit to call back.
            streamKit?.let { kit ->
                val statusData = VoiceStatusData(kit.uuid, voiceCallback.callbackName, voiceCallback.findMethod("loadStatus"), arrayOf(kit.uuid))
                viewModel.voiceStatusData.value = statusData
            }
        } else {
            val itemEntity = cardEvent.itemEntity
            if (isComplete) {
                // A message switched to non-streaming speaks the text gathered from stream chunks
                // in streamingTaskMap. Any other message speaks the item's own speechText.
                val speechText = if (isNonStreaming) {
                    viewModel.streamingTaskMap[cardEvent.cardMsg.msgUUID()]?.totalText ?: ""
                } else {
                    itemEntity.speechText
                }
                val formattedText = SpeechTextFormatter.format(speechText, context())
                ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent" + itemEntity.baseCardMsg.msgUUID())
                // An existing normal kit is reused, but its speech text is set again on each
                // start, so a replay uses the latest formatted text.
                val voiceKit: DelegateKit = viewModel.normalVoiceKitMap[cardEvent.cardMsg.msgUUID()]
                    ?: IMVoicePlayUtils.createTTS(cardEvent.cardMsg.msgUUID(), formattedText, voiceCallback)
                (voiceKit as? TTSPlayDelegate)?.setSpeechText(formattedText)
                viewModel.normalVoiceKitMap[cardEvent.cardMsg.msgUUID()] = voiceKit
                viewModel.conversationConf.value?.tts?.let { tts ->
                    (voiceKit as? TTSPlayDelegate)?.setTTSConfig(
                        tts.speechRate?.toFloat() ?: 1.0f,
                        tts.volume?.toFloat() ?: 1.0f,
                        tts.tone?.toFloat() ?: 1.1f,
                        SpeechVoiceEmotionType.fromValue(cardEvent.cardMsg.cardExt?.emotion?.emotionType),
                        cardEvent.cardMsg.cardExt?.ttsParam?.ttsMode == TtsMode.Formula,
                        SpeechVoiceType.fromValue(tts.voiceType?.value ?: TtsSpeechVoiceType.CanCan_V2.value)
                    )
                }
                // Dropping the streaming kit means any stream chunks that arrive later find no kit
                // in handleStreamingEvent and are not spoken, and stop events no longer reach it.
                viewModel.streamingVoiceKitMap.remove(cardEvent.cardMsg.msgUUID())
                voiceKit.start()
            } else {
                // The message is not complete yet, so only contentSpeech is spoken now, as the
                // head of a multi-stream kit.
                val formattedText = SpeechTextFormatter.format(itemEntity.contentSpeech, context())
                ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent not complete" + itemEntity.baseCardMsg.msgUUID())
                // Created with no initial text. The head is supplied after start through
                // appendHead and closed with finishHead, leaving the kit open for the tail that
                // handleTurnToNonStreaming appends.
                val streamKit = IMVoicePlayUtils.createMultiStreamTTS(cardEvent.cardMsg.msgUUID(), "", voiceCallback)
                viewModel.normalVoiceKitMap[cardEvent.cardMsg.msgUUID()] = streamKit
                viewModel.conversationConf.value?.tts?.let { tts ->
                    (streamKit as? TTSMultiStreamDelegate)?.setTTSConfig(
                        tts.speechRate?.toFloat() ?: 1.0f,
                        tts.volume?.toFloat() ?: 1.0f,
                        tts.tone?.toFloat() ?: 1.1f,
                        SpeechVoiceEmotionType.fromValue(cardEvent.cardMsg.cardExt?.emotion?.emotionType),
                        cardEvent.cardMsg.cardExt?.ttsParam?.ttsMode == TtsMode.Formula,
                        SpeechVoiceType.fromValue(tts.voiceType?.value ?: TtsSpeechVoiceType.CanCan_V2.value)
                    )
                }
                viewModel.streamingVoiceKitMap.remove(cardEvent.cardMsg.msgUUID())
                streamKit.start()
                streamKit.appendHead(formattedText)
                streamKit.finishHead()
            }
        }
    }

    /**
     * Dispatches every event except OptClickEvent. Unknown event types fall through to the empty
     * else branch.
     */
    private fun handleOtherEvent(cardEvent: BaseCardEvent) {
        when (cardEvent) {
            is EmotionEvent -> {
                // Publishes the emotion with the message id, which may be null when the card has
                // no message.
                viewModel.emotionData.postValue(AIVoiceStatusData(cardEvent.cardMsg.message?.msgId, cardEvent.emotion))
            }
            is SendAgainEvent -> {
                // Resends only when the card holds a message, and reports the click first.
                cardEvent.cardMsg.message?.let { message ->
                    viewModel.chatEventReporter.reportClick("click_send_again", cardEvent.cardMsg)
                    MessageSender.send(message)
                }
            }
            is FeedbackEvent -> {
                handleFeedback(cardEvent)
            }
            is EditUserNameEvent -> {
                // Does nothing when no activity is on top. On success the input panel is reset,
                // the card is refreshed and a text message built from the new name is sent with an
                // AfterSetName associated item.
                val activity = ActivityStackManager.getTopActivity()
                if (activity != null) {
                    getService(EditService::class)?.gotoEditUserName(activity, object : EditNameCallback {
                        override fun onEditSuccess(name: String?) {
                            viewModel.inputPanelState.postValue(InputPanelState(InputPanelStatus.NORMAL))
                            viewModel.refreshCard(cardEvent.cardMsg.message?.uuid)
                            val outMap = mutableMapOf<String, String>()
                            val bizParamStr = viewModel.bizParams?.let { bizParams ->
                                GsonHelper.toJson(bizParams)
                            } ?: ""
                            outMap["a:biz_param"] = bizParamStr
                            ChatLogHelper.appendCommonParams(outMap)
                            val conversationId = viewModel.conversationId
                            val content = TextMsgModel("我叫" + name)
                            val attachment = Attachment(
                                associatedItem = AssociatedItem(AssociatedItemType.AfterSetName.value, SequenceCounter.current() + 1)
                            )
                            MessageSender.send(viewModel.messageBuilder.buildMessage(conversationId, content, attachment, outMap))
                        }

                        // A failed edit leaves the input panel, the card and the conversation
                        // unchanged.
                        override fun onEditFailed(code: Int, msg: String?) {
                        }
                    })
                }
            }
            is CardShowEvent -> {
                // Local show bookkeeping runs before CardMsgEvent is forwarded to the view model.
                handleCardShow(cardEvent)
                viewModel.sendCardEvent(CardMsgEvent(cardEvent.cardMsg))
            }
            is TtsStopEvent -> {
                viewModel.sendCardEvent(CardMsgDismissEvent(cardEvent.cardMsg))
            }
            is StreamingEvent -> {
                handleStreamingEvent(cardEvent)
            }
            is VoiceStreamingInitEvent -> {
                // Creates the streaming kit only once per uuid, so repeated init events keep the
                // kit and any text already appended to it.
                if (!viewModel.streamingVoiceKitMap.containsKey(cardEvent.cardMsg.msgUUID())) {
                    val streamKit = IMVoicePlayUtils.createMultiStreamTTS(cardEvent.cardMsg.msgUUID(), "", voiceCallback)
                    viewModel.streamingVoiceKitMap[cardEvent.cardMsg.msgUUID()] = streamKit
                    ALog.i("CommonCardEventHandler_speechkit", "VoiceStreamingInitEvent streamkit =" + streamKit?.TAG)
                }
            }
            is AITextVoiceStartEvent -> {
                handleTextVoiceStart(cardEvent)
            }
            is AITextVoiceStopEvent, is UserAudioStopEvent -> {
                ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStopEvent UserAudioStopEvent stream=" + (cardEvent.cardMsg.transferEntity?.transferType == TransferType.Streaming))
                viewModel.normalVoiceKitMap[cardEvent.cardMsg.msgUUID()]?.stop(false)
                viewModel.normalVoiceKitMap.remove(cardEvent.cardMsg.msgUUID())
                viewModel.streamingVoiceKitMap[cardEvent.cardMsg.msgUUID()]?.stop(false)
            }
            is UserAudioStartEvent -> {
                // Precondition: a UserAudioStartEvent must carry a UserVoiceItemEntity, because
                // this as cast throws for any other item type.
                val voiceItem = cardEvent.item as UserVoiceItemEntity
                // Reuses the kit for this message if there is one; otherwise playVoice builds one
                // from the voice vid and text. The local key is set again on every start.
                val voiceKit: DelegateKit = viewModel.normalVoiceKitMap[cardEvent.cardMsg.msgUUID()]
                    ?: IMVoicePlayUtils.playVoice(cardEvent.cardMsg.msgUUID(), voiceItem.content?.voiceVid ?: "", voiceItem.content?.text, voiceCallback)
                (voiceKit as? VoicePlayerDelegate)?.setKeyLocal(voiceItem.content?.text)
                viewModel.normalVoiceKitMap[cardEvent.cardMsg.msgUUID()] = voiceKit
                voiceKit.start()
                ALog.i("CommonCardEventHandler_speechkit", "UserAudioStartEvent kit=" + voiceKit?.TAG)
            }
            is TitleBarButtonEvent -> {
                // Only ChooseStory is mapped, to ChooseStoryFromMsgCard, so the view model knows
                // the request came from a message card. Other buttons are ignored.
                when (cardEvent.buttonType) {
                    TitleBarButtonType.ChooseStory -> {
                        viewModel.titleBarButtonType.postValue(TitleBarButtonType.ChooseStoryFromMsgCard)
                    }
                    else -> {}
                }
            }
            is ChooseCacheEvent -> {
                // Stores the card's choice cache by uuid, replacing any earlier cache for the same
                // card.
                viewModel.chooseCacheMap[cardEvent.cardMsg.msgUUID()] = cardEvent.chooseCache
            }
            is TurnToNonStreamingEvent -> {
                handleTurnToNonStreaming(cardEvent)
            }
            else -> {}
        }
    }

    /**
     * Acts only once the card is complete; otherwise this event changes nothing. The inside-option
     * speech text becomes the tail of the streaming kit and of a multi-stream normal kit, if
     * either exists. The normal kit comes from the incomplete branch of handleTextVoiceStart. If
     * both kits exist, both receive the tail.
     */
    private fun handleTurnToNonStreaming(cardEvent: TurnToNonStreamingEvent) {
        ALog.i("CommonCardEventHandler_speechkit", "TurnToNonStreamingEvent" + CardUtils.isComplete(cardEvent.cardMsg))
        if (CardUtils.isComplete(cardEvent.cardMsg)) {
            viewModel.streamingVoiceKitMap[cardEvent.cardMsg.msgUUID()]?.let { streamKit ->
                ALog.i("CommonCardEventHandler_speechkit", "streamingVoiceKitMap append")
                val insideOptSpeechText = cardEvent.itemEntity.insideOptSpeechText
                streamKit.appendTail(SpeechTextFormatter.format(insideOptSpeechText, context()))
                streamKit.finishTail()
            }
            (viewModel.normalVoiceKitMap[cardEvent.cardMsg.msgUUID()] as? TTSMultiStreamDelegate)?.let { streamKit ->
                ALog.i("CommonCardEventHandler_speechkit", "normalVoiceKitMap append")
                val insideOptSpeechText = cardEvent.itemEntity.insideOptSpeechText
                streamKit.appendTail(SpeechTextFormatter.format(insideOptSpeechText, context()))
                streamKit.finishTail()
            }
        }
    }

    /**
     * Starts at most one fetch per message uuid. The streamingTaskMap entry stays after the stream
     * ends, so a repeated StreamingEvent does not fetch the stream again until cancelAllJobs
     * clears the map. The event is ignored without a stream id or message uuid.
     */
    private fun handleStreamingEvent(cardEvent: StreamingEvent) {
        val streamId = cardEvent.streamId
        val msgUuid = cardEvent.cardMsg.message?.uuid
        if (streamId != null && msgUuid != null) {
            // One builder is shared by every chunk of this stream, because the collector below
            // captures it.
            val speechTextBuilder = SpeechTextBuilder(context())
            if (viewModel.streamingTaskMap[msgUuid] == null) {
                // Started lazily so that the job is in streamingTaskMap before the collector runs.
                // The collector adds each chunk to that entry's totalText, so chunks that arrived
                // before the entry existed would have their text dropped.
                val job = viewModel.viewModelScope.launchTask(Dispatchers.IO, CoroutineStart.LAZY) {
                    AiTutorStreamApi.getBrisaBexStream(GetBrisaBexStreamRequest(streamId))
                        .onStart {
                            ALog.i("CommonCardEventHandler_speechkit", "start streaming respone")
                            if (cardEvent.cardMsg.cardExt?.intention == Intention.Game) {
                                viewModel.sendCardEvent(GameStartEvent(cardEvent.cardMsg))
                            }
                        }
                        .onCompletion {
                            ALog.i("CommonCardEventHandler_speechkit", "finish net streaming")
                            viewModel.chatEventReporter.reportStreaming("streaming_finish", cardEvent.cardMsg.message)
                            viewModel.streamingVoiceKitMap[msgUuid]?.finishHead()
                            viewModel.streamingTextData.postValue(
                                StreamingTextData(
                                    viewModel.streamingTaskMap[msgUuid]?.totalText ?: "",
                                    "",
                                    msgUuid,
                                    StreamStatus.STOP,
                                    cardEvent.cardMsg.content
                                )
                            )
                            if (cardEvent.cardMsg.cardExt?.intention == Intention.Game) {
                                viewModel.sendCardEvent(GameEndEvent(cardEvent.cardMsg))
                            }
                        }
                        .collect(object : FlowCollector<GetBrisaBexStreamResponse> {
                            override suspend fun emit(value: GetBrisaBexStreamResponse) {
                                ALog.i("CommonCardEventHandler_speechkit", "$msgUuid : ${value.dataContent}")
                                viewModel.chatEventReporter.onStreamingReceived(cardEvent.cardMsg.message)
                                if (value.statusInfo?.statusCode == 1010304) {
                                    // Status code 1010304 stops every playing voice before the
                                    // chunk is handled.
                                    IMVoicePlayUtils.stopAll()
                                }
                                // The StreamingTextData is posted before totalText grows, so it
                                // holds the text before this chunk and the chunk separately. For
                                // example, with a total of "ab" and a chunk of "c", ("ab", "c") is
                                // posted and the total then becomes "abc".
                                if (!viewModel.nonStreamingItemMap.containsKey(msgUuid)) {
                                    val speechText = speechTextBuilder.build(value.dataContent)
                                    ALog.i("CommonCardEventHandler_speechkitappend", value.dataContent)
                                    viewModel.streamingVoiceKitMap[msgUuid]?.appendHead(speechText)
                                    viewModel.streamingTextData.postValue(
                                        StreamingTextData(
                                            viewModel.streamingTaskMap[msgUuid]?.totalText ?: "",
                                            value.dataContent,
                                            msgUuid,
                                            StreamStatus.STREAMING,
                                            cardEvent.cardMsg.content
                                        )
                                    )
                                    viewModel.streamingTaskMap[msgUuid]?.let { streamingJob ->
                                        streamingJob.totalText = streamingJob.totalText + value.dataContent
                                    }
                                } else {
                                    // 已转为非流式，停止接收并结束流式语音
                                    viewModel.streamingTaskMap[msgUuid]?.job?.cancel()
                                    viewModel.streamingVoiceKitMap[msgUuid]?.finishTail()
                                }
                            }
                        })
                }
                // Only cancellation is reported as an interrupt. A normal end or any other failure
                // goes unreported here. Kotlin's CancellationException is this same JVM type.
                job.invokeOnCompletion { throwable ->
                    if (throwable is CancellationException) {
                        viewModel.chatEventReporter.reportStreaming("streaming_interrupt", cardEvent.cardMsg.message)
                    }
                }
                // The entry is stored with empty text first and the job started afterwards, which
                // is the order the lazy start relies on.
                viewModel.streamingTaskMap[msgUuid] = StreamingJob("", job)
                viewModel.streamingTaskMap[msgUuid]?.job?.start()
                viewModel.chatEventReporter.reportStreaming("streaming_query", cardEvent.cardMsg.message)
            }
        }
    }

    /**
     * Marks the option as chosen 300 ms later on the main thread. The reply message in handleEvent
     * is sent at once, without this delay.
     */
    private fun markOptChosen(opt: Opt, msg: BaseCardMsg) {
        mainHandler.postDelayed({
            postOptChoose(msg)
        }, 300L)
    }

    /**
     * Sets the local_has_choose flag in the message's localExt. Cards with the
     * FUNCTION_CARD_AND_HORIZONTAL_OPTION widget get the flag but are not refreshed.
     */
    private fun postOptChoose(cardMsg: BaseCardMsg) {
        cardMsg.message?.localExt?.put("local_has_choose", "1")
        if (cardMsg.mountWidget?.type != MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION) {
            this.viewModel.refreshCard(cardMsg.msgUUID())
        }
    }

    /**
     * OptClickEvent is handled here; every other event goes to handleOtherEvent.
     */
    override fun handleEvent(cardEvent: BaseCardEvent) {
        when (cardEvent) {
            is OptClickEvent -> {
                val outMap = mutableMapOf<String, String>()
                val bizParamStr = this.viewModel.bizParams?.let { bizParams ->
                    GsonHelper.toJson(bizParams)
                } ?: ""
                outMap["a:biz_param"] = bizParamStr
                outMap["a:message_from"] = "optional_option"
                ChatLogHelper.appendCommonParams(outMap)
                // Uses optAfterClickCont when it is not empty, otherwise optCont. For example, an
                // empty after-click text with an optCont of "Yes" sends "Yes". When both are null
                // or empty, the method returns before marking or sending anything.
                val optAfterClickCont = cardEvent.opt.optAfterClickCont?.takeIf { it.isNotEmpty() } ?: cardEvent.opt.optCont
                if (optAfterClickCont == null || optAfterClickCont.isEmpty()) {
                    return
                }
                markOptChosen(cardEvent.opt, cardEvent.cardMsg)
                val content = TextMsgModel(optAfterClickCont)
                // The attachment links the chosen opt to the source message id, which is 0 if the
                // card has no message.
                val attachment = Attachment(OptRes(cardEvent.opt, cardEvent.cardMsg.message?.msgId ?: 0L))
                MessageSender.send(this.viewModel.messageBuilder.buildMessage(this.viewModel.conversationId, content, attachment, outMap))
                // The click label depends on the widget: "scroll_questions" for horizontal-option
                // function cards, "optional_option" otherwise.
                this.viewModel.chatEventReporter.reportClick(
                    if (cardEvent.cardMsg.mountWidget?.type == MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION) {
                        "scroll_questions"
                    } else {
                        "optional_option"
                    },
                    cardEvent.cardMsg,
                    cardEvent.opt
                )
            }
            else -> {
                handleOtherEvent(cardEvent)
            }
        }
    }

    /**
     * Ignores loading cards entirely. Otherwise it resets the input panel, except for
     * nickname-widget cards and game cards. It sends the card's emotion and the QA receive state
     * once per uuid, and queues the uuid for auto-play when the card supports voice;
     * finishPlayStatus later polls that queue.
     */
    private fun handleCardShow(cardEvent: CardShowEvent) {
        val cardMsg = cardEvent.cardMsg
        if (cardMsg.type == IMCardType.AI_LOADING) {
            return
        }
        if (cardMsg.mountWidget?.type != MountWidgetType.NICK_NAME && cardMsg.cardExt?.intention != Intention.Game) {
            viewModel.inputPanelState.postValue(InputPanelState(InputPanelStatus.NORMAL))
        }
        val emotion = cardMsg.cardExt?.emotion
        if (emotion != null && lastEmotionMsgUuid != cardMsg.message?.uuid) {
            lastEmotionMsgUuid = cardMsg.message?.uuid
            viewModel.sendCardEvent(EmotionEvent(cardMsg = cardMsg, emotion = emotion))
        }
        if (cardMsg.type == IMCardType.AI_CHAT_QA && lastChatQaMsgUuid != cardMsg.msgUUID()) {
            lastChatQaMsgUuid = cardMsg.msgUUID()
            viewModel.chatQAState.postValue(ChatQAState.Receive)
        }
        if (cardMsg.isSupportVoiceMsg && viewModel.isAutoPlayVoice()) {
            viewModel.voicePlayQueue.offer(cardMsg.msgUUID())
        }
    }

    /**
     * Cancelling each streaming job triggers its onCompletion and its interrupt report. The map is
     * then cleared, so a later StreamingEvent for the same uuid starts a new fetch.
     */
    override fun cancelAllJobs() {
        pendingJob?.cancel()
        val streamingJobs = this.viewModel.streamingTaskMap.values
        for (streamingJob in streamingJobs) {
            streamingJob.job.cancel()
        }
        this.viewModel.streamingTaskMap.clear()
    }

    companion object

    /**
     * Pairs a stream's coroutine with the text gathered so far. The collector appends to totalText
     * on the IO dispatcher, and handleTextVoiceStart and onCompletion read it.
     */
    class StreamingJob(var totalText: String, val job: Job)
}
