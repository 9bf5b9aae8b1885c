/*
 * Runs the chat tab's conversation screen. It exposes LiveData and channels for the UI to observe.
 * It turns incoming ContentModel events into outgoing IM messages or game-handler events, and it
 * filters and reorders each loaded card list. onLifecycleCreate hooks account changes and the
 * owner's lifecycle, and the lifecycle hooks pause or resume load tracing and gate layout
 * preloading through conversationState.cancelLoadTrace. Conversation preparation and the cold boot
 * request each release a SuspendBoolLatch that suspending callers wait on. Board and action-bar
 * data come from ChatTabRepository calls or local constants, and eventTracker adds study-mode and
 * page fields to each reported analytics event.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.EventReporter
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.card.LayoutPreloader
import com.bytedance.edu.tutor.card.LayoutType
import com.bytedance.edu.tutor.coroutine.sendOrLog
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.toJson as toJsonString
import com.bytedance.edu.tutor.im.business.chatTab.View.HintsStatus
import com.bytedance.edu.tutor.im.business.chatTab.config.EmotionSelectModel
import com.bytedance.edu.tutor.im.business.chatTab.config.ImageEnterParams
import com.bytedance.edu.tutor.im.business.chatTab.config.PushEnterParams
import com.bytedance.edu.tutor.im.business.chatTab.config.SessionConfigModel
import com.bytedance.edu.tutor.im.business.chatTab.guide.ChatTabGuide
import com.bytedance.edu.tutor.im.business.chatTab.guide.ChatTabGuidePriorityManager
import com.bytedance.edu.tutor.im.business.game.CardHideEvent
import com.bytedance.edu.tutor.im.business.game.CardShowEvent
import com.bytedance.edu.tutor.im.business.game.CardState
import com.bytedance.edu.tutor.im.business.game.CardUnknownState
import com.bytedance.edu.tutor.im.business.game.GameActionEvent
import com.bytedance.edu.tutor.im.business.game.GameEvent
import com.bytedance.edu.tutor.im.business.game.GameResultEvent
import com.bytedance.edu.tutor.im.business.game.SelectState
import com.bytedance.edu.tutor.im.business.game.GameStage
import com.bytedance.edu.tutor.im.business.game.PlayGameEventHandler
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.listeners.MsgOperateType
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.common.util.InputPanelStatusInfo
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.common.util.SuspendBoolLatch
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.CardDisplayModel
import com.bytedance.edu.tutor.im.model.model.CardHideModel
import com.bytedance.edu.tutor.im.model.model.CardShowModel
import com.bytedance.edu.tutor.im.model.model.ColdStartCancelEvent
import com.bytedance.edu.tutor.im.model.model.ColdStartFinishEvent
import com.bytedance.edu.tutor.im.model.model.ContentModel
import com.bytedance.edu.tutor.im.model.model.GameActionModel
import com.bytedance.edu.tutor.im.model.model.GameResultModel
import com.bytedance.edu.tutor.im.model.model.ImageModel
import com.bytedance.edu.tutor.im.model.model.MessageEvent
import com.bytedance.edu.tutor.im.model.model.PreloadLayoutEvent
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.lifecycle.LifecycleTask
import com.bytedance.edu.tutor.lifecycle.viewModelLifecycleOwner
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.log.describe
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.framework.base.track.putSafe as safePut
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.util.noOp
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.IMError
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.GetGameListResponse
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrResponse
import hippo.ai_tutor.api.kotlin.ImageStyle
import hippo.ai_tutor.api.kotlin.ImageStyleAttr
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.ai_tutor.api.kotlin.RecommendInfo
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.chat_tab.kotlin.ActionBarWritingAttr
import hippo.api.ai_tutor.chat_tab.kotlin.AttrScene
import hippo.api.ai_tutor.chat_tab.kotlin.Stylistic
import hippo.message.ai_tutor_im.message.kotlin.ChannelType
import hippo.message.ai_tutor_im.message.kotlin.EmotionSelectContent
import hippo.message.ai_tutor_im.message.kotlin.GameOperationType
import hippo.message.ai_tutor_im.message.kotlin.GameSelectContent
import hippo.message.ai_tutor_im.message.kotlin.GameState
import hippo.message.ai_tutor_im.message.kotlin.GameStep
import hippo.message.ai_tutor_im.message.kotlin.GameType
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.KnowledgeQASubIntention
import hippo.message.ai_tutor_im.message.kotlin.Txt2ImgQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * View model for the chat tab, built on BaseIMViewModel and run as a LifecycleTask so
 * onLifecycleCreate gets called with a view-model-scoped lifecycle owner.
 */
class ChatCoreViewModel : BaseIMViewModel(), LifecycleTask {

    companion object

    var isInitialized = false
    /**
     * Run by invokePendingAction; it is never cleared there, so each call runs the same action
     * again until someone reassigns it.
     */
    var pendingAction: (() -> Unit)? = null

    /**
     * Read by eventTracker.addParams on whatever thread reports an event, so each event gets the
     * value current at report time.
     */
    @Volatile
    var isStudyMode: Boolean = false

    /**
     * Image entries keyed by an Int.
     */
    var imageCache: MutableMap<Int, Image> = mutableMapOf()

    val isShowExternalLinkSwitch: Boolean
        get() {
            MethodCollector.i(7319);
            val result = conversationConf.value?.showExternalLinkSwitch ?: false;
            MethodCollector.o(7319);
            return result;
        }

    val isRealtimeCallDowngraded: Boolean
        get() {
            MethodCollector.i(7375);
            val result = (conversationConf.value?.downgradeRealtimeCall ?: 0) != 0;
            MethodCollector.o(7375);
            return result;
        }

    val coldStartFinished = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    val gameListLiveData = MutableLiveData<Pair<Boolean, GetGameListResponse>>()
    val selectedIndex = MutableLiveData<Int>()
    val gameStateLiveData = MutableLiveData<GameStage>()
    val isPanelVisible = MutableLiveData<Boolean>()
    private val emotionSelectLiveData = MutableLiveData<EmotionSelectContent>()
    /**
     * Read-only view of emotionSelectLiveData, which only the EmotionSelectModel branch of
     * onMessageEvent posts to.
     */
    val emotionSelect: LiveData<EmotionSelectContent> = emotionSelectLiveData
    val isLoading2 = MutableLiveData<Boolean>()
    val chooseGameType = MutableLiveData<Int>()
    val gameEmotionVisible = MutableLiveData<Boolean>()
    val todayEmotionVisible = MutableLiveData<Boolean>()
    /**
     * Unbuffered channel. onConversationPrepared sends one (succeeded, error) pair into it each
     * time a conversation is prepared.
     */
    private val conversationLoadChannel = Channel<Pair<Boolean, IMError?>>();

    /**
     * consumeAsFlow may be collected only once; a second collection of the returned flow throws
     * IllegalStateException.
     */
    fun getConversationLoadFlow(): Flow<Pair<Boolean, IMError?>> {
        MethodCollector.i(7421);
        val flow = conversationLoadChannel.consumeAsFlow();
        MethodCollector.o(7421);
        return flow;
    }

    /**
     * Unbuffered channel fed by trySend in onMessageEvent, so a value reaches only a collector
     * already waiting on it. coldStartFinished keeps the finish result for observers that come
     * later.
     */
    private val coldStartChannel = Channel<Boolean>();

    /**
     * Starts at -1 so the first account callback carrying any other uid is handled rather than
     * skipped as a repeat.
     */
    var lastAccountId = -1L

    /**
     * Marked prepared by onConversationPrepared only when a conversation was actually obtained.
     */
    var conversationPrepareWaiter = SuspendBoolLatch("conversation prepare")
    /**
     * Suspends on conversationPrepareWaiter until onConversationPrepared has marked it prepared.
     */
    suspend fun waitConversationPrepared() {
        conversationPrepareWaiter.await();
    }

    /**
     * Marked prepared by coldBootRequest, either at once when the cold start is skipped or after
     * the cold boot request returns.
     */
    var coldRequestFinishWaiter = SuspendBoolLatch("cold request finish")
    suspend fun waitColdRequestFinished() {
        coldRequestFinishWaiter.await();
    }

    /**
     ** tutorial start
     */
    private val guideManager = ChatTabGuidePriorityManager(this)

    /**
     * Initializers and init blocks run in declaration order, so guideManager is built before these
     * flags are set and gameManager after.
     */
    init {
        adapterType = PadAdapterType.QaPage()
        isNewConversation = true
        isInitialLoad = true
    }

    /**
     * Receives every game-related event that onMessageEvent forwards.
     */
    private val gameManager = PlayGameEventHandler(this)
    fun setGuide(guide: ChatTabGuide) {
        guideManager.register(guide);
    }

    fun showGuide() {
        guideManager.processShow();
    }

    fun hideGuide() {
        guideManager.dismissCurrentGuide();
    }

    /** The keyboard covers the tips, so an open guide closes when it comes up. */
    fun onKeyboardExpanded() {
        hideGuide()
    }

    // Marks that the user has started a real-time call (the flag ChatSp keeps for it).
    fun onRealTimeCallStart() {
        ChatSp.setUseRealTimeCall(true)
    }
    /**
     ** tutorial end
     */

    override fun onLifecycleCreate() {
        MethodCollector.i(7428);
        // The same owner scopes both the account monitor and the lifecycle observer registered
        // below.
        val owner = viewModelLifecycleOwner();
        AccountServiceWrapper.monitorAccountChanged(owner, listOf("scope_account_id")) { state ->
            Logger2.info("ChatCoreViewModel", "${this@ChatCoreViewModel.describe()} Account state changed: $state")

            // A logged-in user is keyed by account id, falling back to 0 when there is no account
            // info. A logged-out user is keyed by the numeric outInfo, else 0.
            val uid = if (state.logged) state.accountInfo?.id ?: 0L else state.outInfo?.toLongOrNull() ?: 0L;
            // A repeated uid, such as a second callback for the same logged-in account, changes
            // nothing.
            if (this@ChatCoreViewModel.lastAccountId == uid) {
                return@monitorAccountChanged;
            }
            this@ChatCoreViewModel.lastAccountId = uid;
            if (!state.logged) {
                // reset conversation state
                Logger2.info("ChatCoreViewModel", "Not logged in: clear message list, and reset input panel state \u2026")
                // Clearing the list and resetting the input panel happens only on a logout that
                // changed the uid. For example, going from account 42 to logged out with no
                // outInfo gives uid 0 and triggers the reset.
                updateItemList(emptyList());
                inputPanelStatusData.postValue(InputPanelStatusInfo(InputPanelStatus.NORMAL));
            }
        };
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // ON_START marks the page foregrounded again. PreloadLayoutEvent handling
                    // checks this same flag.
                    conversationState.cancelLoadTrace = false;
                    conversationState.msgListLoadTraceId?.let { SceneTraceManager.resumeTrace(it) };
                }
                Lifecycle.Event.ON_RESUME -> {
                    historyRequest?.b();
                }
                Lifecycle.Event.ON_STOP -> {
                    // ON_STOP sets the flag that stops layout preloading and pauses any running
                    // message-list load trace until the next ON_START.
                    conversationState.cancelLoadTrace = true;
                    conversationState.msgListLoadTraceId?.let { SceneTraceManager.pauseTrace(it) };
                    historyRequest?.c();
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // Guides are released only when the owner is destroyed. hideGuide merely
                    // dismisses the current guide.
                    guideManager.releaseAllGuides();
                }
                else -> noOp();
            }
        });
        MethodCollector.o(7428);
    }

    override fun onMessageEvent(event: ContentModel) {
        MethodCollector.i(7492);
        when (event) {
            is SessionConfigModel -> {
                // The value the handler resolves becomes latestSeq. Loading is set before the list
                // loads up to that point; no value loads nothing.
                viewModelScope.launchSafely { HandleBusinessEventContinuation(event)()?.let { loadToIndicator ->
                    this@ChatCoreViewModel.latestSeq = loadToIndicator;
                    setLoadingState(true);
                    historyRequest?.a(loadToIndicator, conversation);
                } }
            }
            is ColdStartFinishEvent -> {
                coldStartFinished.postValue(true);
                coldStartChannel.trySend(true);
            }
            is ColdStartCancelEvent -> {
                coldStartChannel.trySend(false);
            }
            is ImageEnterParams -> {
                // Extras sent with the image message: the intention is always AISolution,
                // biz_param is empty when bizParams is null, and detection_id carries the event's
                // offset.
                val ext = mutableMapOf<String, String>()
                ext["a:intend"] = Intention.AISolution.value.toString()
                ext["a:biz_param"] = bizParams?.let { toJsonString(it) } ?: ""
                ext["a:message_from"] = event.enterMethod
                ext["a:detection_id"] = event.offset.toString()
                ext.addVersionCodeParam()
                // The image is turned into an IM message asynchronously, and the callback sends
                // the converted message.
                msgUtil.convertCustomMsgToIMMsgAsync(
                    conversationId,
                    ImageModel(event.image.imageUri, event.image.imageUrl, event.image.width, event.image.height),
                    extra = ext,
                    callback = { it.sendMessage() }
                )
            }
            is PushEnterParams -> {
                // Only the push fields that are non-null are added. A null sessionId, enabled,
                // pageSize or pageNumber leaves its key out of the extras.
                val ext = mutableMapOf<String, String>()
                ext["a:biz_param"] = bizParams?.let { toJsonString(it) } ?: ""
                ext["a:message_from"] = event.enterMethod
                ext.addVersionCodeParam()
                event.sessionId?.let { ext["push_id"] = it.toString() }
                event.enabled?.let { ext["a:allow_internet_search"] = it.toString() }
                event.pageSize?.let { ext["a:intend"] = it.toString() }
                event.pageNumber?.let { ext["a:sub_intend"] = it.toString() }
                // The text-to-image query extras are added only when pageSize matches the
                // KnowledgeQA intention and pageNumber matches the Text2Image sub-intention. The
                // push query fills both Txt2ImgQuery fields and the raw input.
                if (event.pageSize == Intention.KnowledgeQA.value &&
                    event.pageNumber == KnowledgeQASubIntention.Text2Image.value
                ) {
                    ext["a:txt_2_img_query"] = toJsonString(Txt2ImgQuery(event.pushQuery, event.pushQuery))
                    ext["a:user_raw_input"] = event.pushQuery
                }
                msgUtil.convertCustomMsgToIMMsgAsync(conversationId, RichTextModel(event.pushQuery), extra = ext, callback = { it.sendMessage() })
            }
            is CardState -> {
                // The newest received card of a loaded list: a game card gives back the game's stage.
                if (event.card.cardExt?.intention == Intention.Game) {
                    gameManager.handleEvent(event)
                }
            }
            is GameEvent -> gameManager.handleEvent(event)
            is GameActionModel -> gameManager.handleEvent(GameActionEvent(event.action))
            is GameResultModel -> gameManager.handleEvent(GameResultEvent(event.result))
            is MessageEvent -> {
                // Only a message that parses as a channel message on the GameSelect channel
                // reaches the game handler. Other messages and unparseable content are ignored.
                val message = msgUtil.parseChannelMessage(event.message.content)
                if (message != null && message.channelType == ChannelType.GameSelect.value) {
                    gameManager.handleEvent(
                        SelectState(MsgUtil.tryGetCardContent<GameSelectContent>(message.content))
                    )
                }
            }
            is CardShowModel -> {
                // Card show and hide events go to the game handler only for cards whose intention
                // is Game.
                if (event.cardMsg.cardExt?.intention == Intention.Game) {
                    gameManager.handleEvent(CardShowEvent(event.cardMsg))
                }
            }
            is CardHideModel -> {
                if (event.cardMsg.cardExt?.intention == Intention.Game) {
                    gameManager.handleEvent(CardHideEvent(event.cardMsg))
                }
            }
            is CardDisplayModel -> {
                // A shown game card is the game's newest message: its game state gives the stage.
                if (event.cardMsg.cardExt?.intention == Intention.Game) {
                    gameManager.handleEvent(CardUnknownState(event.cardMsg))
                }
            }
            is EmotionSelectModel -> {
                // The emotion list comes from the current conversation config. Nothing is posted
                // when the config is unset or its content does not parse.
                MsgUtil.tryGetCardContent<EmotionSelectContent>(conversationConf.value?.emotionList)?.let {
                    emotionSelectLiveData.postValue(it)
                }
            }
            is PreloadLayoutEvent -> {
                // Layout preloading happens only while the page is in the foreground (started, not stopped).
                if (!conversationState.cancelLoadTrace) {
                    LayoutPreloader.preloadForLayout(LayoutType.QA_CHAT)
                }
            }
            else -> {}
        };
        MethodCollector.o(7492);
    }

    /**
     * Works on a mutable copy in three passes: it swaps game round-end pairs, drops repeated
     * cold-start cards, then hands the result to reOrderCardMsgList.
     */
    override fun processMessageList(
        operateType: MsgOperateType,
        cardMsgs: List<BaseCardItemEntity<*>>
    ): List<BaseCardItemEntity<*>> {
        val baseCardMsgs = cardMsgs.toMutableList()
        // Instrumentation bracket; the matching MethodCollector.o call comes just before the
        // return.
        MethodCollector.i(7559);

        // reorder RoundEnd
        baseCardMsgs.filter { card ->
            (card.baseCardMsg.type == 2000001 &&
                (card.baseCardMsg.cardExt?.extraExt?.get("a:game_state") as? GameState) == GameState.GameState_RoundEnd)
        }.onEach { roundEnd ->
            val index = baseCardMsgs.indexOf(roundEnd);
            (baseCardMsgs.getOrNull(index - 1))?.takeIf { chooseBtn -> (chooseBtn.baseCardMsg.type == 7 &&
                (chooseBtn.baseCardMsg.cardExt?.extraExt?.get("a:game_state") as? GameState) == GameState.GameState_RoundEnd) }
                ?.let { chooseBtn ->
                    baseCardMsgs[index] = chooseBtn;
                    baseCardMsgs[index - 1] = roundEnd;
                }
        }

        // Collected into a set first so the list is not modified while forEachIndexed walks it.
        val cardsToRemove = mutableSetOf<BaseCardItemEntity<*>>()
        val lastIndex = baseCardMsgs.size - 1

        // A cold-start card that is not the first trigger is dropped unless it is the last card,
        // and so is a type 9000004 card just before it. For example, [X(9000004), Y(repeat cold
        // start), Z] leaves [Z], but the same X and Y at the end of the list are kept.
        baseCardMsgs.forEachIndexed { index, entity ->
            // ignore last card
            if (index != lastIndex) {
                // drop cold start cards that are not the first trigger
                if (entity.baseCardMsg.cardExt?.coldStart != null &&
                    entity.baseCardMsg.cardExt?.coldStart?.isFirstTrigger == false
                ) {
                    cardsToRemove.add(entity)
                    if (index > 0 && baseCardMsgs[index - 1].baseCardMsg.type == 9000004) {
                        cardsToRemove.add(baseCardMsgs[index - 1])
                    }
                }
            }
        }

        // removeAll drops every element equal to one in the set, so equal duplicates elsewhere in
        // the list go too.
        baseCardMsgs.removeAll(cardsToRemove)

        // re-order
        val result = reOrderCardMsgList(baseCardMsgs);
        MethodCollector.o(7559);
        return result;
    }

    private fun reOrderCardMsgList(cardMsgList: List<BaseCardItemEntity<*>>)
        : List<BaseCardItemEntity<*>> {
        MethodCollector.i(7565);
        // The feature service may be absent; a null service or a false config skips sorting.
        val feature = getService(FeatureLibraService::class);
        // Sorting only happens when the feature service exists and returns true; otherwise the
        // list is returned in its filtered order. If sorting throws, ReorderErrorHandler falls back to the
        // unsorted input. Every return path must call MethodCollector.o with the same id passed to
        // i.
        if (feature?.getRtcEnterConfig() == true) {
            TutorLogger.info("ChatCoreViewModel", "reOrderCardMsgList start");
            val reOrderedList = runCatching { SortedCardListSupplier(cardMsgList)() }.getOrElse(ReorderErrorHandler(cardMsgList));
            MethodCollector.o(7565);
            return reOrderedList;
        }
        MethodCollector.o(7565);
        return cardMsgList;
    }

    /**
     * Speech is enabled exactly when history loading is forced, and it is set before the base
     * class opens the conversation.
     */
    fun openConversation(conversationPreParam: OpenConversationRequest, forceLoadHistory: Boolean) {
        MethodCollector.i(7639);
        Logger2.info("ChatCoreViewModel", "Prepare init conversation: forceLoadHistory=$forceLoadHistory");
        setSpeechEnabled(forceLoadHistory);
        super.openConversation(conversationPreParam);
        MethodCollector.o(7639);
    }

    override suspend fun onConversationPrepared(
        conv: Conversation?,
        ignoreColdStart: Boolean,
        error: IMError?
    ) {
        MethodCollector.i(7713);
        // The base class runs first, so its preparation is complete before the result is sent or
        // any waiter is released.
        super.onConversationPrepared(conv, ignoreColdStart, error);
        // The first value is true whenever a conversation exists, whatever the error holds.
        conversationLoadChannel.sendOrLog((conv != null) to error);
        // With no conversation, conversationPrepareWaiter stays unreleased, so
        // waitConversationPrepared keeps waiting.
        if (conv == null) {
            MethodCollector.o(7713);
            return;
        }
        withContext(Dispatchers.Default) {
            conversationPrepareWaiter.prepared();
        }
        MethodCollector.o(7713);
    }

    /**
     * Like the conversation load flow, this consumes coldStartChannel and can be collected only
     * once.
     */
    fun getColdStartFlow(): Flow<Boolean> {
        return coldStartChannel.consumeAsFlow();
    }

    override fun shouldAutoFetchHistory() = true;

    /**
     * conversionId only matters when non-empty. A null or empty value passes the id check, and
     * cold start then depends on ignoreColdStart and today's flag in ChatSp.
     */
    fun coldBootRequest(ignoreColdStart: Boolean, conversionId: String? = null, coldStartPushId: String? = null) {
        Logger2.info("ChatCoreViewModel", "${this.describe()} coldBootRequest: [cid=$conversationId], conversionId=$conversionId, coldStartPushId=$coldStartPushId, ignoreColdStart=$ignoreColdStart isTodayColdStartFinish=${ChatSp.isColdBootMsgToday()}");
        // Skips when another conversation was named, the caller asks to ignore cold start, or a
        // cold boot message was already recorded today. Any one of these ends the cold start as
        // FINISH.
        if ((!conversionId.isNullOrEmpty() && conversionId != conversationId) || ignoreColdStart || ChatSp.isColdBootMsgToday()) {
            ALog.e("ChatCoreViewModel", "Invalid cold start, return, ignoreColdStart=$ignoreColdStart, ChatSp.isTodayColdStartFinish=${ChatSp.isColdBootMsgToday()}");
            _conversationStatus.postValue(ConversationStatus.FINISH);
            // Even a skipped cold start releases the latch, so waitColdRequestFinished callers
            // resume.
            viewModelScope.launchSafely { coldRequestFinishWaiter.prepared(); }
            return;
        }
        Logger2.debug("ChatCoreViewModel", "coldBootRequest: start actual request cold_boot >>>");
        viewModelApiCall {
            request {
                val response = ChatTabRepository.requestColdBoot(conversationId, coldStartPushId)
                // Runs only after requestColdBoot returns; if that call throws, the latch is not
                // released from this block.
                coldRequestFinishWaiter.prepared()
            }
        }
    }

    fun reloadConversation() {
        // Speech is turned off before the reload request, matching openConversation with
        // forceLoadHistory false.
        setSpeechEnabled(false);
        viewModelApiCall {
            request {
                val response = ChatTabRepository.reloadConversation(conversationId)
            }
        }
    }

    override fun currentBizParams(): BizParams? {
        // Fallback when no bizParams are set: the app id parsed as Long (0 when the service is
        // missing or the id is not numeric) and the IntegratedChat scene.
        return bizParams ?: BizParams(
            getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L,
            BizScenes.IntegratedChat.value.toLong(),
        )
    };

    /**
     * Posting works from any thread. Ending the loading state also dismisses the current guide.
     */
    fun setLoadingState(isLoading: Boolean) {
        loadingState.postValue(isLoading);
        if (!isLoading) {
            hideGuide()
        }
    }

    /**
     * Returns the eventTracker defined below, so the reported events carry this view model's study
     * mode and page fields.
     */
    override fun getConversationCallback(): ParamsReporter? {
            return eventTracker;
        };

    /**
     * Reads game, search and query extras from the message. Missing numeric fields fall back to 0,
     * and any entry that resolves to null is left out of the returned map.
     */
    override fun provideMessageTrackParams(message: ImMessage): Map<String, Any> {
        // build global message extras
        val extras = hashMapOf<String, Any?>()
        extras["a:game_state"] = GameState.findByValue(message?.ext?.get("a:game_state")?.toIntOrNull() ?: 0)
        extras["a:game_step"] = GameStep.findByValue(message?.ext?.get("a:game_step")?.toIntOrNull() ?: 0)
        extras["a:game_type"] = GameType.findByValue(message?.ext?.get("a:game_type")?.toIntOrNull() ?: 0)
        extras["a:game_script_name"] = message?.ext?.get("a:game_script_name") ?: ""
        // Unlike the other numeric fields, a missing or non-numeric script type becomes an empty
        // string, not 0.
        extras["a:game_script_type"] = message?.ext?.get("a:game_script_type")?.toLongOrNull() ?: ""
        extras["a:game_operation_type"] =
            GameOperationType.findByValue(message?.ext?.get("a:game_operation_type")?.toIntOrNull() ?: 0)
        // toBooleanStrictOrNull accepts only exactly "true" or "false". For example, "True" gives
        // null and so false.
        extras["a:internet_search"] = message?.ext?.get("a:internet_search")?.toBooleanStrictOrNull() ?: false
        extras["a:txt_2_img_query"] =
            MsgUtil.tryGetCardContent<Txt2ImgQuery>(message?.ext?.get("a:txt_2_img_query"))
        extras["a:k_qa_data_cnt"] = message?.ext?.get("a:k_qa_data_cnt")?.toIntOrNull() ?: 0
        return extras.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
    }

    /**
     ** board start
     */
    val hintsLiveData = MutableLiveData<Pair<HintsStatus, List<RecommendInfo>>>()
    val hints: LiveData<Pair<HintsStatus, List<RecommendInfo>>> = hintsLiveData;
    val imageStyleLiveData = MutableLiveData<GetImageCreateAttrResponse>()
    val imageStyleData: LiveData<GetImageCreateAttrResponse> = imageStyleLiveData;
    val writingAttrLiveData = MutableLiveData<ActionBarWritingAttr>()
    val writingAttr: LiveData<ActionBarWritingAttr> = writingAttrLiveData;

    /**
     * Picks three of the nine fixed KnowledgeQA recommendations at random, so each call can return
     * a different set and order.
     */
    fun getRecommendInfos(): List<RecommendInfo> {
        return listOf(
            RecommendInfo(-1L, 4, Intention.KnowledgeQA.value, "\u4e3a\u4ec0\u4e48\u4eba\u7684\u4f53\u6e29\u4f1a\u7a33\u5b9a\u572836-37\u5ea6\uff1f", false),
            RecommendInfo(-1L, 4, Intention.KnowledgeQA.value, "\u6591\u9a6c\u4e3a\u4ec0\u4e48\u4f1a\u6709\u6761\u7eb9\uff1f", false),
            RecommendInfo(
                -1L, 4, Intention.KnowledgeQA.value,
                "\u201c\u6b32\u7a77\u5343\u91cc\u76ee\u201d\u7684\u201c\u7a77\u201d\u662f\u4ec0\u4e48\u610f\u601d\uff1f", false
            ),
            RecommendInfo(-1L, 4, Intention.KnowledgeQA.value, "\u6590\u6ce2\u90a3\u5951\u6570\u5217\u662f\u4ec0\u4e48\uff1f", false),
            RecommendInfo(
                -1L, 4, Intention.KnowledgeQA.value,
                "\u600e\u6837\u56de\u7b54thank you\u624d\u793c\u8c8c\uff1f", false
            ),
            RecommendInfo(
                -1L, 4, Intention.KnowledgeQA.value,
                "\u4e3a\u4ec0\u4e48\u5947\u6570\u52a0\u4e0a1\u5c31\u4f1a\u53d8\u6210\u5076\u6570\uff1f", false
            ),
            RecommendInfo(
                -1L, 4, Intention.KnowledgeQA.value,
                "good evening\u548cgood night\u6709\u4ec0\u4e48\u533a\u522b\uff1f", false
            ),
            RecommendInfo(-1L, 4, Intention.KnowledgeQA.value, "\u66f9\u64cd\u4e3a\u4ec0\u4e48\u6ca1\u6709\u5f53\u7687\u5e1d\uff1f", false),
            RecommendInfo(
                -1L, 4, Intention.KnowledgeQA.value,
                "\u4e3a\u4ec0\u4e48\u6fb3\u6d32\u5bb9\u6613\u51fa\u5267\u6bd2\u7684\u52a8\u7269\uff1f", false
            )
        ).shuffled().take(3)
    }

    /**
     * On success, posts the game list flagged true and then refreshes the hints with a fresh
     * random pick.
     */
    fun requestGameList() {
        viewModelApiCall {
            request {
                val response = ChatTabRepository.getGameList(conversationId = conversationId)
                gameListLiveData.postValue(true to response);
                hintsLiveData.postValue(
                    Pair(
                        HintsStatus.FINISH_LOAD, getRecommendInfos()
                    )
                );
            }
        }
    }

    /**
     * Writing scenes reuse the constants below, so only the image scene depends on the network.
     */
    fun loadAttrScene(scene: AttrScene) {
        viewModelApiCall {
            request {
                // Only the image scene (Unknown) makes a request; writing and every other scene return the
                // local constants.
                // Each result is routed by its runtime type.
                val response = when (scene) {
                    AttrScene.Unknown -> ChatTabRepository.getImageCreateAttr()
                    AttrScene.ActionBarWriting -> qaWritingAttr
                    else -> essayWritingAttr
                }
                // The type checks send the image response and the writing attributes to their own
                // LiveData. A value of any other type is not posted.
                if (response is GetImageCreateAttrResponse) {
                    imageStyleLiveData.postValue(response)
                } else if (response is ActionBarWritingAttr) {
                    writingAttrLiveData.postValue(response)
                }
            }
        }
    }

    /**
     * Whatever the recommend request returns, the posted hints are a fresh random pick from
     * getRecommendInfos.
     */
    fun loadHints() {
        viewModelApiCall {
            request {
                val response = ChatTabRepository.getRecommend(conversationId = conversationId)
                hintsLiveData.postValue(
                    Pair(
                        HintsStatus.FINISH_LOAD, getRecommendInfos()
                    )
                );
            }
        }
    }

    /**
     ** board end
     */

    /**
     ** actionBar start
     */

    val imageCreateAttr = GetImageCreateAttrResponse(
        listOf(
            ImageStyleAttr(
                ImageStyle.Common.value, "\u9ed8\u8ba4", Image(
                    "tos-cn-i-j4fr1t67l6/style_common.png",
                    "https://cdn.example/tos-cn-i-j4fr1t67l6/style_common.png~tplv-j4fr1t67l6-image.image",
                )
            ), ImageStyleAttr(
                ImageStyle.Cartoon.value, "\u5361\u901a", Image(
                    "tos-cn-i-j4fr1t67l6/style_cartoon.png",
                    "https://cdn.example/tos-cn-i-j4fr1t67l6/style_cartoon.png~tplv-j4fr1t67l6-image.image",
                )
            ), ImageStyleAttr(
                ImageStyle.OilPainting.value, "\u6cb9\u753b", Image(
                    "tos-cn-i-j4fr1t67l6/style_oil.png",
                    "https://cdn.example/tos-cn-i-j4fr1t67l6/style_oil.png~tplv-j4fr1t67l6-image.image",
                )
            )
        ), listOf(
            "\u7a97\u53f0\u8fb9\u7684\u719f\u7761\u5c0f\u732b\uff0c\u80cc\u666f\u662f\u6e29\u6696\u9633\u5149\u548c\u6811\u5f71",
            "\u4e00\u4f4d\u51e4\u51a0\u971e\u62ab\u7684\u53e4\u4ee3\u516c\u4e3b\uff0c\u7aef\u5e84\u534e\u7f8e",
            "\u4e00\u53ea\u8eab\u7740\u5f69\u8272\u673a\u7532\u7684\u5927\u718a\u732b\u6b63\u5728\u62ef\u6551\u4e16\u754c",
        ), StatusInfo(0, "", "", "", 0L, mutableMapOf())
    );

    /**
     * Writing styles for the action bar, each a label, a hint and an id, with ids 1 to 5.
     * loadAttrScene returns it for ActionBarWriting.
     */
    val qaWritingAttr = ActionBarWritingAttr(
        listOf(
            Stylistic("\u795d\u798f\u8bed", "\u8f93\u5165\u795d\u798f\u8bed\u7684\u4e3b\u9898\u548c\u8981\u6c42", 1),
            Stylistic("\u5fc3\u5f97\u4f53\u4f1a", "\u8f93\u5165\u5fc3\u5f97\u4f53\u4f1a\u7684\u4e3b\u9898\u548c\u8981\u6c42", 2),
            Stylistic("\u4e2a\u6027\u7b7e\u540d", "\u8f93\u5165\u4e2a\u6027\u7b7e\u540d\u7684\u4e3b\u9898\u548c\u8981\u6c42", 3),
            Stylistic("\u8bd7\u6b4c", "\u8f93\u5165\u8bd7\u6b4c\u7684\u4e3b\u9898\u548c\u8981\u6c42", 4),
            Stylistic("\u6587\u7ae0", "\u8f93\u5165\u6587\u7ae0\u7684\u4e3b\u9898\u548c\u8981\u6c42", 5)
        )
    );

    /**
     * Essay writing styles with ids 7 to 12, which loadAttrScene returns for every scene other
     * than Unknown and ActionBarWriting.
     */
    val essayWritingAttr = ActionBarWritingAttr(
        listOf(
            Stylistic("\u8bb0\u53d9\u6587", "\u8f93\u5165\u5199\u4f5c\u4e3b\u9898\u53ca\u8981\u6c42", 7),
            Stylistic("\u8bae\u8bba\u6587", "\u8f93\u5165\u5199\u4f5c\u4e3b\u9898\u53ca\u8981\u6c42", 8),
            Stylistic("\u65e5\u8bb0", "\u8f93\u5165\u5199\u4f5c\u4e3b\u9898\u53ca\u8981\u6c42", 9),
            Stylistic("\u8bfb\u540e\u611f", "\u8f93\u5165\u5199\u4f5c\u4e3b\u9898\u53ca\u8981\u6c42", 10),
            Stylistic("\u4f5c\u6587\u7d20\u6750", "\u8f93\u5165\u5199\u4f5c\u4e3b\u9898\u53ca\u8981\u6c42", 11),
            Stylistic("\u82f1\u8bed\u4f5c\u6587", "\u8f93\u5165\u5199\u4f5c\u4e3b\u9898\u53ca\u8981\u6c42", 12)
        )
    );

    /**
     * Analytics reporter returned by getConversationCallback. Each custom-params method copies the
     * map into a JSONObject, adds study mode, page name and robot_id, and reports one event.
     */
    @Volatile
    private var eventTracker: ParamsReporter = object : ParamsReporter {
        // Writes is_study_mode as "1" or "0" from isStudyMode at the moment of the call.
        override fun addParams(param: JSONObject) {
            param.apply {
                safePut("is_study_mode", if (isStudyMode) "1" else "0");
            }
        }

        // Reports loading_page and is the only one of the three that adds conversation_id.
        override fun addCustomParams(customParam: Map<String, Any?>) {
            JSONObject(customParam).also {
                addParams(it);
                it.apply {
                    safePut("page_name", "dialogue_homepage")
                    safePut("robot_id", pendingConversationId)
                    safePut("conversation_id", conversationId)
                }
                EventReporter.report(event = "loading_page", params = it, context = AppContextHolder.getContext());
            }
        }

        // Reports click_button with the id of the last message in the current chat UI state, if
        // one exists.
        override fun setCustomParams(customParam: Map<String, Any?>) {
            JSONObject(customParam).also {
                addParams(it);
                it.apply {
                    safePut("page_name", "dialogue_homepage")
                    safePut("robot_id", pendingConversationId)
                    safePut("message_id", chatUIState.value?.getLastMsgID())
                }

                EventReporter.report(event = "click_button", params = it, context = AppContextHolder.getContext());
            }
        }

        // Reports item_show with the same fields as setCustomParams.
        override fun putCustomParams(customParam: Map<String, Any?>) {
            JSONObject(customParam).also {
                addParams(it);

                it.apply {
                    safePut("page_name", "dialogue_homepage")
                    safePut("robot_id", pendingConversationId)
                    safePut("message_id", chatUIState.value?.getLastMsgID())
                }

                EventReporter.report(event = "item_show", params = it, context = AppContextHolder.getContext());
            }
        }
    };

    /**
     ** actionBar end
     */

    fun invokePendingAction() {
        // Does nothing when no action is set.
        pendingAction?.invoke();
    }
}
