/*
 * Turns each card event from the chat list into an action, choosing the action by the event's
 * runtime type. The actions are: sending a reply for a tapped option, resending a message, opening
 * name editing, driving text-to-speech, posting view-model state, and deleting a message. Voice
 * state lives in two view-model maps keyed by the card's msgUUID: ttsDelegates holds the streaming
 * kit made on CardTypeMsg, and delegateKits holds the kit or callback that later events feed,
 * finish or stop. Speech work on ScoredCardItem and CardEntityMsg runs in viewModelScope
 * coroutines, and user audio goes through AsyncRunner actions that get this handler.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountCallback
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.EditService
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch as safeBlockLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.sendUserMessage
import com.bytedance.edu.tutor.im.common.card.CardEntityMsg
import com.bytedance.edu.tutor.im.common.card.CardItemMsg
import com.bytedance.edu.tutor.im.common.card.CardTypeMsg
import com.bytedance.edu.tutor.im.common.card.FlaggedCardItem
import com.bytedance.edu.tutor.im.common.card.ScoredCardItem
import com.bytedance.edu.tutor.im.common.card.context.CardExtKeys
import com.bytedance.edu.tutor.im.common.card.message.BasicCardMsg
import com.bytedance.edu.tutor.im.common.card.message.CardItemCardMsg
import com.bytedance.edu.tutor.im.common.card.message.DefaultCardMsg
import com.bytedance.edu.tutor.im.common.card.message.EmotionCardMsg
import com.bytedance.edu.tutor.im.common.card.message.EmptyCardMsg
import com.bytedance.edu.tutor.im.common.card.message.LinkCardMsg
import com.bytedance.edu.tutor.im.common.card.message.OptionMapCardMsg
import com.bytedance.edu.tutor.im.common.card.message.GenericCardMsg as SetNameCardMsg
import com.bytedance.edu.tutor.im.common.card.message.TitleBarButtonCardMsg
import com.bytedance.edu.tutor.im.common.card.message.CardItemMsg as VoiceGuideCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.event.SchemeHandler
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.common.util.InputPanelStatusInfo
import com.bytedance.edu.tutor.im.common.util.VoiceGuideStatus
import com.bytedance.edu.tutor.im.common.util.VoiceStateChange
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.common.card.items.user.VoiceCardItemEntity
import com.bytedance.edu.tutor.im.common.card.items.user.UserComplexTextSpeechItemEntity
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.CardDisplayModel
import com.bytedance.edu.tutor.im.model.model.MessageRenderState
import com.bytedance.edu.tutor.im.model.model.MountWidgetType
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.im.model.model.isCallInfoMissing
import com.bytedance.edu.tutor.im.model.model.isCardComplete
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.settings.TutorIMSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSMultiStreamDelegate
import com.bytedance.edu.tutor.voice.TtsExtraParam
import com.bytedance.im.search.SearchManager
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.ev.latex.android.g.convertTextToTTS
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType
import hippo.api.ai_tutor.conversation.kotlin.TtsSpeechVoiceType
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItem
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItemType
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import hippo.message.ai_tutor_im.message.kotlin.TtsMode
import kotlinx.coroutines.Job

/**
 * Every view-model access here is a safe call, so when the inherited viewModel is null most steps
 * become no-ops rather than failing.
 */
class CommonCardEventHandler: BaseCardController() {
    init {
        visibleIds.add(-1)
    }

    /**
     * Holds the uuid of the last text card whose emotion was forwarded. For example, two updates
     * of message A in a row forward A's emotion once, while A, B, A forwards it three times.
     */
    private var lastTextMsgUuid: String? = null
    private var job: Job? = null
    /**
     * Bound to the main looper, so the delayed block in scheduleMarkChosen runs on the UI thread
     * whatever thread handleEvent was called on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single callback instance is shared by every streaming kit this handler creates, and it
     * also supplies the interface name and loadStatus method published in VoiceStateChange.
     */
    val voiceCallback: VoiceStatusCallback = VoiceStatusCallback(this)

    /**
     * Used only for options whose treasureChestItemType is ServerDynamic.
     */
    private val actionHelper = SchemeHandler()

    /**
     * Falls back to 15 both when the settings data or field is null and when reading the settings
     * throws.
     */
    private val stopGameTime = try {
        SettingsManager.get(TutorIMSettings::class.java).settingsData?.stopGameTime ?: 15
    }catch (e: Throwable) {
        ALog.e("CommonCardEventHandler_speechkit", "get game stop time failed")
        15
    }


    /**
     * Branches are tested in the order written and only the first matching type runs. Events that
     * match no branch are ignored because there is no else branch.
     */
    override fun handleEvent(event: BaseModel) {
        when (event) {
            is OptionMapCardMsg -> {
                val pageTrace = viewModel?.pageTrace
                val optionEvent = event
                // Server-dynamic options leave here through SchemeHandler, before the page-trace
                // check, so no chat message is sent and no click is tracked for them. Without a
                // view model they fall through to the normal path.
                if (optionEvent.option.treasureChestItemType == TreasureChestItemType.ServerDynamic.value && viewModel != null) {
                    actionHelper.handleScheme(viewModel!!, DynamicOptAction(optionEvent.option, event))
                    return
                }
                // With no page trace the option is always sent. With one, checkEnable() must allow
                // it.
                if(pageTrace == null || pageTrace.checkEnable()){
                    // When extras exist, the keys below are written into a copy of them.
                    val paramMap = optionEvent.extras?.toMutableMap() ?: mutableMapOf()
                    // This becomes an empty string when bizParams is absent. fillOptionParams
                    // writes the same key again for some scenes.
                    val bizParamJson = viewModel?.bizParams?.run { JsonConverter.toJson(this) }?:""
                    paramMap["a:biz_param"] = bizParamJson
                    paramMap["a:message_from"] = "optional_option"
                    val bizScenes = viewModel?.bizParams?.bizScenes
                    // Scene keys are written after the base keys, so on a clash the scene-specific
                    // value is the one that is sent.
                    fillOptionParams(paramMap, optionEvent = optionEvent, bizScenes = bizScenes)
                    paramMap.addVersionCodeParam()

                    // The elvis operator only skips null. An empty optAfterClickCont ("") is
                    // therefore chosen over a non-empty optCont and then fails the empty check, so
                    // nothing is sent, marked or tracked.
                    val text = optionEvent.option.optAfterClickCont?: optionEvent.option.optCont
                    if (text.isNullOrEmpty()) {
                        return
                    }
                    // The option is marked before the send is queued, and the mark lands 300 ms
                    // later on the main thread.
                    scheduleMarkChosen(optionEvent.option, optionEvent.cardMsg)
                    val richTextModel = RichTextModel(text)
                    // The message id falls back to 0 when the card has no message or the message
                    // has no id.
                    val attachment = Attachment(OptRes(optionEvent.option, optionEvent.cardMsg.message?.msgId?:0))
                    viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                        viewModel?.conversationId ?: "",
                        richTextModel, attachment, paramMap
                    ) {
                        MessageCleanAction(it)
                    }

                    // 增加对 滚动选项按钮的区分埋点
                    val clickFunctionFromScrollQuestion =
                        optionEvent.cardMsg.mountWidget?.type == MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION
                    // Only the tracked scene changes for horizontal-option widgets. The param map
                    // still reports "optional_option" as a:message_from in both cases.
                    val shouldTrackScene =
                        if (clickFunctionFromScrollQuestion) "scroll_questions" else "optional_option"
                    viewModel?.chatTracker?.trackButtonClick(
                        shouldTrackScene, optionEvent.cardMsg, optionEvent.option
                    )
                }
            }

            is DefaultCardMsg -> {
                val msgItem = event
                // A card without a message returns before tracking, so "click_send_again" is
                // recorded only when there is a message to resend.
                val message = msgItem.cardMsg.message?: return
                viewModel?.chatTracker?.trackButtonClick("click_send_again", event.cardMsg)
                sendUserMessage(viewModel, message)
            }

            is SetNameCardMsg -> {
                // Name editing needs a foreground activity. Without one, nothing happens, and a
                // failed edit is also ignored.
                val activity = AppContextHolder.topActivity()?: return
                getService(EditService::class)?.gotoEditUserName(activity, object : AccountCallback {
                    override fun onSuccess(name: String?) {
                        // On success the panel is reset, the card refreshed, and then "我叫$name" is
                        // sent. The grade is the account's grade + 1, for example a stored 2 sends
                        // 3.
                        viewModel?.inputPanelStatusData?.postValue(InputPanelStatusInfo(InputPanelStatus.NORMAL))
                        // The card is refreshed before the name message is queued. A grade that is
                        // missing or not numeric parses to 0, so 1 is sent as the associated
                        // value.
                        viewModel?.refreshItemByUUID(event.cardMsg.message?.uuid)

                        val paramMap = mutableMapOf<String, String>()
                        val bizParamJson = viewModel?.bizParams?.let { JsonConverter.toJson(it) }
                        paramMap["a:biz_param"] = bizParamJson ?: ""
                        paramMap.addVersionCodeParam()

                        viewModel?.let {
                            it.msgUtil.convertCustomMsgToIMMsgAsync(
                                it.conversationId,
                                RichTextModel("我叫$name"),
                                Attachment(associatedItem = AssociatedItem(AssociatedItemType.AfterSetName.value, (getService(AccountService::class)?.getGrade()?.toLongOrNull() ?: 0L) + 1)),
                                paramMap
                            ) {
                                MessageCleanDefaultAction(it)
                            }
                        }
                    }

                    override fun onFail(code: Int, message: String?) {}
                })
            }

            is CardItemMsg -> {
                // The card is always passed on as a CardDisplayModel, even when handleTextCard
                // returned early for type 3.
                handleTextCard(event)
                viewModel?.onConversationSettingChanged(CardDisplayModel(event.cardMsg))
            }

            is CardTypeMsg -> {
                // The result is true only when ttsDelegates exists and has no entry for this uuid.
                // A null map yields null, which is not false, so no kit is made. A repeated event
                // for the same uuid also makes none.
                val canPlay = viewModel?.ttsDelegates?.containsKey(event.cardMsg.msgUUID()) == false
                if (canPlay) {
                    // The kit starts with empty text and gets its text later through appendTail.
                    // Audio caching is turned on only for pages that ChatSceneUtils supports.
                    val streamKit = IMVoicePlayUtils.createMultiStreamTTS(event.cardMsg.msgUUID(), "",
                        voiceCallback, TtsExtraParam().apply {
                            ttsScene = viewModel?.pageName ?: ""
                            conId = viewModel?.conversationId ?: ""
                            // 仅对应支持的页面开启音频缓存功能
                            useAudio = ChatSceneUtils.supportsPage(viewModel?.pageName)
                        })
                    viewModel?.ttsDelegates?.put(event.cardMsg.msgUUID(), streamKit)
                    ALog.i("CommonCardEventHandler_speechkit", "VoiceStreamingInitEvent streamkit =${streamKit?.TAG}")
                }
            }

            is ScoredCardItem -> {
                val isStream = event.msg.baseCardMsg.transferEntity?.transferType == TransferType.Streaming
                val isRenderInterrupted = viewModel?.streamManager?.buildRenderState(event.msg)?.renderState == MessageRenderState.Interrupted
                val isComplete = event.msg.baseCardMsg.isCardComplete()
                ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent stream =$isStream isComplete=$isComplete")
                // The stream kit is started only while streaming and not interrupted. Everything
                // else goes to the append/finish path below, which then speaks the card's text.
                if (isStream && !isRenderInterrupted) {
                    // This kit comes from the earlier CardTypeMsg. If none exists, configuration,
                    // start and the state publish are all skipped through the safe calls.
                    val normalKit = viewModel?.ttsDelegates?.get(event.cardMsg.msgUUID())
                    ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent stream kit=${normalKit?.TAG}")
                    // Configuration is applied only when the conversation has TTS parameters.
                    // Missing values default to rate 1, volume 1, tone 1.1 and voice CanCan_V2,
                    // and formula mode follows the card's ttsMode.
                    viewModel?.conversationConf?.value?.tts?.let { ttsPlayParams ->
                        normalKit?.setTTSConfig(
                            ttsPlayParams.speechRate?.toFloat() ?: 1f,
                            ttsPlayParams.volume?.toFloat() ?: 1f,
                            ttsPlayParams.tone?.toFloat() ?: 1.1f,
                            SpeechVoiceEmotionType.findByValue(event.cardMsg.cardExt?.emotion?.emotionType),
                            event.cardMsg.cardExt?.ttsParam?.ttsMode == TtsMode.Formula,
                            SpeechVoiceType.findByValue(ttsPlayParams.voiceType?.value ?: TtsSpeechVoiceType.CanCan_V2.value)
                        )
                    }
                    normalKit?.start()
                    normalKit?.run {
                        // This publishes which kit is loading, so the view can call the callback's
                        // loadStatus method with the kit's uuid.
                        viewModel?.voiceStateChange?.value = VoiceStateChange(
                            this.uuid,
                            voiceCallback.interfaceName,
                            voiceCallback.findMethod("loadStatus"),
                            arrayOf(this.uuid)
                        )
                    }
                } else {
                    val entity = event.msg
                    // A complete or interrupted card closes out its voice and speaks it whole.
                    // Otherwise its head is spoken and the kits stay open for further updates.
                    if (isComplete || isRenderInterrupted) {
                        // Both kits are looked up inside the coroutine, so they reflect the maps
                        // at the time it runs, not at the time the event arrived.
                        viewModel?.viewModelScope?.safeBlockLaunch {
                            val streamingVoiceKit = viewModel?.ttsDelegates?.get(event.cardMsg.msgUUID())
                            val normalVoiceKit = viewModel?.delegateKits?.get(event.cardMsg.msgUUID())
                            ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent streamingVoiceKit=${streamingVoiceKit?.TAG} normalVoiceKit=${normalVoiceKit?.TAG}")
                            // The streaming kit gets interruptTail appended and its tail closed in
                            // both the complete and the interrupted case.
                            streamingVoiceKit?.run {
                                appendTail(entity.baseCardMsg.interruptTail)
                                finishTail()
                            }
                            // With cached TTS on, the delegateKits entry is replaced by a
                            // VoiceLoadSuccessCallback. It carries the previous kit, the view
                            // model, the uuid and the full speech text, plus the interrupt tail as
                            // tail and endStr when rendering was interrupted.
                            if (TutorIMSettings.hitOpenCacheTtsSettings()) {
                                viewModel?.delegateKits?.put(
                                    event.cardMsg.msgUUID(),
                                    VoiceLoadSuccessCallback().apply {
                                        this.lastVoiceKit = normalVoiceKit
                                        this.vm = viewModel
                                        this.uuid = event.cardMsg.msgUUID()
                                        string = entity.getInsideOptSpeechText()
                                        if(isRenderInterrupted) {
                                            tail = entity.baseCardMsg.interruptTail
                                            endStr = entity.baseCardMsg.interruptTail
                                        }
                                    }
                                )
                            } else {
                                // Without the cache, the entry is rebuilt only when a normal kit
                                // already existed. It becomes the streaming kit, or is removed if
                                // there is none. The following appends then act only on a
                                // TTSMultiStreamDelegate entry.
                                normalVoiceKit?.let { asr ->
                                    streamingVoiceKit?.run {
                                        viewModel?.delegateKits?.put(event.cardMsg.msgUUID(), this)
                                    } ?: run { viewModel?.delegateKits?.remove(event.cardMsg.msgUUID()) }
                                }

                                (viewModel?.delegateKits?.get(event.cardMsg.msgUUID()) as? TTSMultiStreamDelegate)?.appendHead(entity.getInsideOptSpeechText())
                                if(isRenderInterrupted) {
                                    (viewModel?.delegateKits?.get(event.cardMsg.msgUUID()) as? TTSMultiStreamDelegate)?.appendTail(entity.baseCardMsg.interruptTail)
                                }
                                (viewModel?.delegateKits?.get(event.cardMsg.msgUUID()) as? TTSMultiStreamDelegate)?.finishTail()
                            }
                            // This runs after the kits are settled and is told whether rendering
                            // was interrupted.
                            AiTextVoiceStartCoroutine(this@CommonCardEventHandler, isRenderInterrupted, event, entity).runCoroutine()
                        }
                    } else {
                        // This handles a card that is still incomplete and not streaming to a live
                        // kit. Its current text is pushed into the open kits, and the tail is not
                        // finished so later updates can continue.
                        viewModel?.viewModelScope?.safeBlockLaunch {
                            val streamingVoiceKit = viewModel?.ttsDelegates?.get(event.cardMsg.msgUUID())
                            val normalVoiceKit = viewModel?.delegateKits?.get(event.cardMsg.msgUUID())
                            ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent streamingVoiceKit=${streamingVoiceKit?.TAG} normalVoiceKit=${normalVoiceKit?.TAG}")
                            if (TutorIMSettings.hitOpenCacheTtsSettings()) {
                                // In cache mode the streaming kit still gets the text, while
                                // delegateKits gets a fresh callback that holds the previous kit
                                // and this text.
                                streamingVoiceKit?.run {
                                    appendTail(entity.getInsideOptSpeechText())
                                }
                                viewModel?.delegateKits?.put(
                                    event.cardMsg.msgUUID(),
                                    VoiceLoadSuccessCallback().apply {
                                        this.lastVoiceKit = normalVoiceKit
                                        this.vm = viewModel
                                        this.uuid = event.cardMsg.msgUUID()
                                        string = entity.getInsideOptSpeechText()
                                    }
                                )
                            } else {
                                streamingVoiceKit?.run {
                                    appendTail(entity.getInsideOptSpeechText())
                                    viewModel?.delegateKits?.put(event.cardMsg.msgUUID(), this)
                                    this
                                } ?: run {
                                    viewModel?.delegateKits?.remove(event.cardMsg.msgUUID())
                                }
                                (viewModel?.delegateKits?.get(event.cardMsg.msgUUID()) as? TTSMultiStreamDelegate)?.appendTail(entity.getInsideOptSpeechText())
                            }
                            // The text is spoken in both the cache and non-cache paths, after the
                            // kits are updated.
                            speakText(entity, event, this@CommonCardEventHandler)
                        }
                    }
                }
            }

            is FlaggedCardItem -> {
                val isStream = event.cardMsg.transferEntity?.transferType == TransferType.Streaming
                ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStopEvent UserAudioStopEvent stream=$isStream")
                // The delegateKits kit is stopped and dropped. The streaming kit is only stopped
                // and stays in ttsDelegates, so a later CardTypeMsg for the same uuid will not
                // create a new one.
                viewModel?.delegateKits?.get(event.cardMsg.msgUUID())?.stop(event.flag)
                viewModel?.delegateKits?.remove(event.cardMsg.msgUUID())
                viewModel?.ttsDelegates?.get(event.cardMsg.msgUUID())?.stop(event.flag)
            }

            is CardItemCardMsg -> {
                val entity = event.item
                // Oral-evaluation items and voice items each start their own async audio action.
                // Any other item type is only logged.
                when (entity) {
                    is UserComplexTextSpeechItemEntity -> {
                        handleOralAudio(event)
                    }
                    is VoiceCardItemEntity -> {
                        handleUserTextAudio(event)
                    }
                    else -> {
                        ALog.e("CommonCardEventHandler_speechkit", "UserAudioStartEvent error, 类型异常")
                    }
                }
            }

            is EmptyCardMsg -> {
                val isStream = event.cardMsg.transferEntity?.transferType == TransferType.Streaming
                ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStopEvent UserAudioStopEvent stream=$isStream")
                // This is the same stop sequence as FlaggedCardItem, but the flag is always false.
                viewModel?.delegateKits?.get(event.cardMsg.msgUUID())?.stop(false)
                viewModel?.delegateKits?.remove(event.cardMsg.msgUUID())
                viewModel?.ttsDelegates?.get(event.cardMsg.msgUUID())?.stop(false)
            }

            is TitleBarButtonCardMsg -> {
                // Only ChooseStory is acted on, and it is rewritten to ChooseStoryFromMsgCard
                // before posting. Other button types are ignored.
                when(event.buttonType) {
                    TitleBarButtonType.ChooseStory -> viewModel?.showTitleBarButtonData?.postValue(
                        TitleBarButtonType.ChooseStoryFromMsgCard)
                    else -> {}
                }
            }

            is LinkCardMsg -> {
                // The card's link is stored under its uuid in the view model's channelIds.
                viewModel?.channelIds?.put(event.cardMsg.msgUUID(), event.link)
            }

            is CardEntityMsg -> {
                ALog.i("CommonCardEventHandler_speechkit", "TurnToNonStreamingEvent isComplete=${event.cardMsg.isCardComplete()}" +
                            "isStream: ${event.cardMsg.transferEntity?.transferType == TransferType.Streaming}")
                // Only cards that are complete and non-streaming are finished here, and streaming
                // cards are left to the ScoredCardItem path. Each kit gets the text converted by
                // convertTextToTTS, then its tail is closed.
                if (event.cardMsg.isCardComplete() && event.cardMsg.transferEntity?.transferType == TransferType.NonStreaming) {
                    viewModel?.viewModelScope?.safeBlockLaunch {
                        val streamingVoiceKit = viewModel?.ttsDelegates?.get(event.cardMsg.msgUUID())
                        streamingVoiceKit?.run {
                            ALog.i("CommonCardEventHandler_speechkit", "streamingVoiceKitMap append")
                            appendTail(convertTextToTTS(event.entity.getInsideOptSpeechText(), AppContext.context()))
                            finishTail()
                        }

                        val normalVoiceKit =  viewModel?.delegateKits?.get(event.cardMsg.msgUUID())
                        // Entries in delegateKits that are not a TTSMultiStreamDelegate are left
                        // untouched.
                        if (normalVoiceKit is TTSMultiStreamDelegate){
                            ALog.i("CommonCardEventHandler_speechkit", "normalVoiceKitMap append")
                            normalVoiceKit.appendTail(convertTextToTTS(event.entity.getInsideOptSpeechText(), AppContext.context()))
                            normalVoiceKit.finishTail()
                        }
                    }
                }
            }

            is VoiceGuideCardMsg -> {
                val conversationScene = ChatSceneUtils.toConversationScene(viewModel?.pageName)
                // The guide is shown only in the ChatCore scene, and the event's enabled flag
                // chooses the voice-on or voice-off guide.
                if (conversationScene == ChatScene.ChatCore) {
                    viewModel?.hasMoreFromSchoolData?.postValue(if(event.enabled) {VoiceGuideStatus.SHOW_VOICE_ON_GUIDE} else {VoiceGuideStatus.SHOW_VOICE_OFF_GUIDE})
                }
            }

            is BasicCardMsg -> {
                // Deletion runs in this order: send with the flag, track the delete, show the
                // toast, then remove the message from the search index by its id as a string.
                MessageUtils.sendMessageWithFlag(event.cardMsg.message)
                viewModel?.chatTracker?.trackDeleteToast(event.cardMsg)
                ToastManager.show("删除成功")
                SearchManager.deleteMessage(event.cardMsg.message?.msgId.toString())
            }
        }
    }

    /**
     * Runs UserTextAudioStartAction through AsyncRunner, with UserTextAudioErrorAction passed as
     * onFail.
     */
    private fun handleUserTextAudio (event: CardItemCardMsg) {
        ALog.i("CommonCardEventHandler_speechkit", "UserAudioStartEvent handleUserTextAudio")
        AsyncRunner.execute(UserTextAudioStartAction(event, this),
            onFail = UserTextAudioErrorAction)
    }

    /**
     * Runs UserAudioStartAction through AsyncRunner, with OralAudioErrorAction passed as onFail.
     */
    private fun handleOralAudio (event: CardItemCardMsg) {
        TutorLogger.i("CommonCardEventHandler_speechkit", "AiOralEvaluationView handleOralAudio")
        AsyncRunner.execute(UserAudioStartAction(event, this),
            onFail = OralAudioErrorAction)
    }

    /**
     * After 300 ms on the main thread, the message's localExt is set to local_has_choose = "1".
     * The row is then refreshed unless it is a horizontal-option widget card, which keeps its
     * current view.
     */
    private fun scheduleMarkChosen(opt: Opt, cardMsg: BaseCardMsg) {
        mainHandler.postDelayed({
            cardMsg.message?.localExt?.put("local_has_choose", "1")
            if (cardMsg.mountWidget?.type != MountWidgetType.FUNCTION_CARD_AND_HORIZONTAL_OPTION) {
                viewModel?.refreshItemByUUID(cardMsg.msgUUID())
            }
        }, 300)
    }

    override fun release() {
        super.release()
        job?.cancel()
    }

    /**
     * Adds keys only for SpokenEnglish, GeneralVision and IntegratedChat. A null or other scene
     * leaves the map as it is.
     */
    private fun fillOptionParams(
        paramMap: MutableMap<String, String>,
        optionEvent: OptionMapCardMsg,
        bizScenes: Long?
    ) {
        when {
            bizScenes != null && bizScenes == BizScenes.SpokenEnglish.value.toLong() -> {
                val bizParamJson = viewModel?.bizParams?.run { JsonConverter.toJson(this) }?:""
                paramMap["a:biz_param"] = bizParamJson
                // Spoken English sends the option's subIntend and optId, step "1", and the scores
                // and cycle id from cardExt. Each of those card values becomes an empty string
                // when cardExt is null.
                paramMap["a:spoken_english_type"] = optionEvent.option.subIntend.toString()
                paramMap["a:spoken_english_topic_id"] = optionEvent.option.optId.toString()
                paramMap["a:spoken_english_step"] = "1"
                paramMap["a:spoken_english_pronunciation_score"] = optionEvent.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishPronunciationScore(it) } ?: ""
                paramMap["a:spoken_english_grammar_score"] = optionEvent.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishGrammarScore(it) } ?: ""
                // The grade falls back to Grade.Unknown's value only when the account service is
                // missing.
                paramMap["a:grade"] = getService(AccountService::class)?.getGrade() ?: Grade.Unknown.value.toString()
                paramMap["a:spoken_english_cycle_id"] = optionEvent.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: ""
                TutorLogger.i("AiOralEvaluationView", "MountHorizontalOptionItemBinder  json:${JsonConverter.toJson(paramMap)}")
            }
            bizScenes != null && (bizScenes == BizScenes.GeneralVision.value.toLong() || bizScenes == BizScenes.IntegratedChat.value.toLong()) -> {
                val bizParamJson = viewModel?.bizParams?.run { JsonConverter.toJson(this) }?:""
                paramMap["a:biz_param"] = bizParamJson

                // The experiment group is an empty string when the feature service is unavailable.
                val generalVisionGroup = getService(FeatureLibraService::class)?.getGeneralVisionGroup() ?: ""
                paramMap["a:general_vision_expt_group"] = generalVisionGroup
            }
        }
    }

    private fun handleTextCard(event: CardItemMsg) {
        val cardItemMsg = event
        val item = cardItemMsg.cardMsg
        // Cards of type 3 stop here, before any panel reset, emotion update, status check or
        // autoplay.
        if (item.type == 3) {
            return
        }
        // The input panel is reset to NORMAL unless the card is a nickname widget, a game
        // intention or a spoken English scene. Each of these keeps its own panel state.
        if (item.mountWidget?.type != MountWidgetType.NICK_NAME
            && item.cardExt?.intention != Intention.Game
            && item.cardExt?.bizParams?.bizScenes != BizScenes.SpokenEnglish.value.toLong()) {
            viewModel?.inputPanelStatusData?.postValue(InputPanelStatusInfo(InputPanelStatus.NORMAL))
        }

        val emotion = item.cardExt?.emotion
        // Comparing with the last uuid forwards the emotion only once per message across
        // consecutive updates of the same message.
        if (emotion != null && lastTextMsgUuid != item.message?.uuid) {
            lastTextMsgUuid = item.message?.uuid
            viewModel?.onConversationSettingChanged(EmotionCardMsg(cardMsg = item, emotion = emotion))
        }

        // 消息状态码非空且不为 200 时，停止播放
        checkVoiceFromMsgStatus(event.cardMsg)

        if (event.entity.isSupportVoice()) {
            // takeIf skips both false and null, so autoplay needs an explicit true.
            viewModel?.isVoiceAutoplayEnabled()?.takeIf { it }?.let {
                // A card is queued for autoplay only when it supports voice and its call info is
                // missing.
                if (isCallInfoMissing(event.entity.baseCardMsg)) {
                    viewModel?.autoSpeechQueue?.enqueue(item.msgUUID())
                }
            }
        }
    }

    /**
     * An empty or missing msg_status_code counts as fine, as does "200". Any other value, such as
     * "500", is logged, stops all playback through IMVoicePlayUtils, and then stops this
     * conversation's voice for the card's uuid.
     */
    private fun checkVoiceFromMsgStatus(cardMsg: BaseCardMsg) {
        val messageMsgStatusCode = cardMsg.cardExt?.eventTrackingServer?.get("msg_status_code")
        val isCorrectStatus = messageMsgStatusCode.isNullOrEmpty() || messageMsgStatusCode == "200"
        if (!isCorrectStatus) {
            ALog.e(
                "CommonCardEventHandler_speechkit",
                "[checkVoiceFromMsgStatus] msg status code error: $messageMsgStatusCode, msgId: ${cardMsg.message?.msgId}"
            )
            IMVoicePlayUtils.stopAll()
            viewModel?.stopVoiceForConversation(cardMsg.msgUUID())
        }
    }

    companion object
}
