/*
 * Runs a chat page: it opens a conversation on the server, waits for IM login, fetches the SDK
 * conversation, then loads its history and turns message lists into list states that it posts
 * through LiveData. openConversation (or openConversationWithEntity, for a local first card)
 * points the helper components back at this view model before they run. prepareConversation sets
 * the id and the history request on Main, waits on the login latch in ConversationState, then
 * calls getConversation under a timeout. Message lists go through updateAllMessage, which parses
 * them on a private HandlerThread so updates come out in the order they were posted. Subclasses
 * change behaviour through the open hooks, and onCleared stops the thread and detaches the
 * components.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.im.core.model.Message
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.delegate.observableValue
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.IMManager
import com.bytedance.edu.tutor.im.common.conversation.LocalCVSManager
import com.bytedance.edu.tutor.im.common.event.CardActionEvent
import com.bytedance.edu.tutor.im.common.event.ClearScreenEvent
import com.bytedance.edu.tutor.im.common.event.LoadNewerEvent
import com.bytedance.edu.tutor.im.common.event.LoadOlderEvent
import com.bytedance.edu.tutor.im.common.event.MessagePanelEventHandler
import com.bytedance.edu.tutor.im.common.event.toCardActionEvent
import com.bytedance.edu.tutor.im.common.card.handler.CardEventHandler
import com.bytedance.edu.tutor.im.common.event.StreamEventDispatcher
import com.bytedance.edu.tutor.im.common.contract.ViewModelInitializer
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.listeners.ConversationListObserver
import com.bytedance.edu.tutor.im.common.listeners.MessageObserver
import com.bytedance.edu.tutor.im.common.listeners.MsgOperateType
import com.bytedance.edu.tutor.im.common.stream.FetchChunkManager
import com.bytedance.edu.tutor.im.common.stream.StreamEventHandler
import com.bytedance.edu.tutor.im.common.stream.TypeWriterManager
import com.bytedance.edu.tutor.im.common.util.AIVoiceInputDialogStatus
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.im.common.util.ChatMonitor
import com.bytedance.edu.tutor.im.common.util.ChatReloadInfo
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.common.util.ChatUIState
import com.bytedance.edu.tutor.im.common.util.ClearScreenStatus
import com.bytedance.edu.tutor.im.common.util.ConversationDisplayInfo
import com.bytedance.edu.tutor.im.common.util.ConversationDisplayParser
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.common.util.EventState
import com.bytedance.edu.tutor.im.common.util.RVScrollParams
import com.bytedance.edu.tutor.im.common.util.InputPanelStatusInfo
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.common.util.SuspendBoolLatch
import com.bytedance.edu.tutor.im.common.util.Txt2ImgModifyInfo
import com.bytedance.edu.tutor.im.common.util.VoiceGuideStatus
import com.bytedance.edu.tutor.im.common.util.VoiceStateChange
import com.bytedance.edu.tutor.im.common.util.VoiceTracker
import com.bytedance.edu.tutor.im.common.util.getAnchorMsgId
import com.bytedance.edu.tutor.im.common.util.launchWithResult
import com.bytedance.edu.tutor.im.message.ConversationRequest
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.CardMessageEvent
import com.bytedance.edu.tutor.im.model.model.CardMessageRouteEvent
import com.bytedance.edu.tutor.im.model.model.ChatActionEvent
import com.bytedance.edu.tutor.im.model.model.ChatEvent
import com.bytedance.edu.tutor.im.model.model.ChatFeedBackType
import com.bytedance.edu.tutor.im.model.model.ItemModel
import com.bytedance.edu.tutor.im.model.model.LastReceivedMessageEvent
import com.bytedance.edu.tutor.im.model.model.QACardPreload
import com.bytedance.edu.tutor.im.model.model.StreamEvent
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.log.describe
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.utils.DataSource2
import com.bytedance.edu.tutor.utils.EduLogger
import com.bytedance.edu.tutor.voice.DelegateKit
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSMultiStreamDelegate
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.IMError
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.j
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.internal.db.IMMsgDao
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.ai_tutor.api.kotlin.OpenConversationResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.conversation.kotlin.ConversationConf
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.ConcurrentHashMap

/**
 * Base view model for chat pages. It keeps conversation setup, list updates and teardown, while
 * subclasses change behaviour through the open hooks: processMessageList, onConversationPrepared,
 * provideMessageTrackParams and the feature switches that return false here.
 */
open class BaseIMViewModel : ViewModel(), ViewModelInitializer {
    companion object

    // region 成员变量
    open val msgUtil: MsgUtil = MsgUtil()
    open val conversationMapper: ConversationDisplayParser = ConversationDisplayParser()
    open val chatTracker: ChatTracker = ChatTracker()
    open val chatMonitor: ChatMonitor = ChatMonitor()

    // IM相关管理类
    open val streamManager: StreamEventHandler = StreamEventHandler()
    open val fetchChunkManager: FetchChunkManager = FetchChunkManager()
    open val typeWriterManager: TypeWriterManager = TypeWriterManager()
    open val messageService: CardMessageRouter = CardMessageRouter()
    open val conversationLoader: LocalCVSManager = LocalCVSManager()

    /**
     * Attached to every ConversationRequest that initMessageModel builds, so history results reach
     * this view model through it. onCleared sets its viewModel back to null.
     */
    private val messageListener: MessageObserver = MessageObserver()
    private val channelListener: ConversationListObserver = ConversationListObserver()
    private val cardMessageHandler: StreamEventDispatcher = StreamEventDispatcher()
    /**
     * Lazy, so it is built only when the first ItemModel reaches
     * onConversationSettingChanged(BaseModel).
     */
    private val messagePanelEventHandler by lazy { MessagePanelEventHandler(this) }

    // region 基础状态及相关变量
    var startTimeMillis: Long = 0

    var endTimeMillis: Long = 0

    var isCached: Boolean = false

    val extras: MutableMap<String, Any> = mutableMapOf()

    val isOptionEnabled: Boolean by lazy { false }

    /**
     * Several fields below are written and read from more than one thread: the apiCall coroutine,
     * SDK callbacks, the update thread and Main. Volatile only makes each single read or write
     * visible; it does not make read-then-write steps atomic.
     */
    @Volatile
    var pendingConversationId: Long? = null
    @Volatile
    var lastUpdateTime = 0L
    @Volatile
    var conversation: Conversation? = null
    @Volatile
    var latestSeq: Long? = null
    @Volatile
    var isLoading: Boolean = false
    @Volatile
    var isHeartFlowConv = false
    @Volatile
    var pageName: String = ""
    @Volatile
    var pageTrace: VisitorModeType? = null
    // 当前会话ID
    @Volatile
    var conversationId: String = ""
    // 请求参数
    @Volatile
    var bizParams: BizParams? = null
    /**
     * The current paging request. initMessageModel replaces it only when the id changes, and
     * onCleared releases it and sets it to null.
     */
    @Volatile
    var historyRequest: ConversationRequest? = null
    @Volatile
    var lastFrom: String? = null
    @Volatile
    var lastQuery: String? = null
    @Volatile
    var pendingId: String? = null
    @Volatile
    var lastConversationId: String? = null
    @Volatile
    var lastRequestId: String? = null
    @Volatile
    var enableQueue: Boolean = false
    // 禁用自动跟随
    @Volatile
    var isAutoScrollDisabled: Boolean = false
    /**
     * Reset to false by each openConversation. If it is true when getConversation succeeds, FAILED
     * is posted right after SUCCESS, so FAILED is the last status posted.
     */
    @Volatile
    var hasFailedPending: Boolean = false

    @Volatile
    private var conversationCallback: ParamsReporter? = null

    // region 业务类
    val cardItems = ConcurrentHashMap<String, BaseCardItemEntity<*>>()

    /**
     * A concurrent map, unlike delegateKits. stopVoiceForConversation checks both maps for a
     * conversation id.
     */
    val ttsDelegates = ConcurrentHashMap<String, TTSMultiStreamDelegate>()

    val delegateKits: MutableMap<String, DelegateKit> = mutableMapOf()
    val channelIds: MutableMap<String, String> = mutableMapOf()

    /**
     * Items are enqueued by setImLoggedIn. The queue is cleared by
     * stopVoiceAndClearAutoSpeechQueue and by onCleared.
     */
    val autoSpeechQueue = VoiceTracker()

    val selectedIds = mutableSetOf<String>()

    val sentIds = mutableSetOf<String>()

    val seenIds = mutableSetOf<String>()

    /**
     * Emptied in onCleared. Nothing else in this class reads it.
     */
    var pendingRequests: MutableMap<String, DataSource2<String>> = mutableMapOf()
    // endregion

    // region LiveData
    val _conversationConfigLiveData = MutableLiveData<ConversationConf?>()
    /**
     * Read-only views over the MutableLiveData backing fields. The backing fields are public as
     * well, so other components post into them directly.
     */
    val conversationConf: LiveData<ConversationConf?> = _conversationConfigLiveData
    val loadingStateData = MutableLiveData<Boolean>()
    val conversationSettingData = MutableLiveData<ConversationDisplayInfo?>()
    // 消息列表数据
    val _chatUIStateData = MutableLiveData<ChatUIState?>()
    val chatUIState: LiveData<ChatUIState?> = _chatUIStateData
    val _conversationStatus = MutableLiveData<ConversationStatus?>()
    val conversationStatus: LiveData<ConversationStatus?> = _conversationStatus
    val optionClickData = MutableLiveData<EventState>()
    val progressData = MutableLiveData<Int>()
    val mutableIsVisible = MutableLiveData<Boolean>()
    val itemFoldData = MutableLiveData<Boolean>()
    val flagPairData = MutableLiveData<Pair<String, Boolean>?>()
    val listStateData = MutableLiveData<Txt2ImgModifyInfo?>()
    val replyStatusData = MutableLiveData<AIVoiceInputDialogStatus>()
    val feedbackPairData = MutableLiveData<Pair<BaseCardMsg?, ChatFeedBackType?>?>()
    /**
     * 清屏状态
     */
    private val _clearScreenStatus = MutableLiveData<ClearScreenStatus>()
    val clearScreenStatus: LiveData<ClearScreenStatus> = _clearScreenStatus
    private val _pageTitle = MutableLiveData<String?>()
    val pageTitle: LiveData<String?> = _pageTitle
    val reloadChatStateData = MutableLiveData<ChatReloadInfo>()
    /**
     * 标题栏按钮状态
     */
    val showTitleBarButtonData = MutableLiveData<TitleBarButtonType>()
    val textEventData = MutableLiveData<String>()
    val typingTaskData = MutableLiveData<TypeWriterManager.TypingTask>()
    val typingStateData = MutableLiveData<TypeWriterManager.TypingState>()
    val inputPanelStatusData = MutableLiveData<InputPanelStatusInfo>()
    val pendingTextData = MutableLiveData<String>()
    val voicePlayStatusData = MutableLiveData<AIVoicePlayStatus>()
    val hasMoreFromSchoolData = MutableLiveData<VoiceGuideStatus>()
    val numberStateData = MutableLiveData<Int>()
    val switchStateData = MutableLiveData<Boolean>()
    /** Each voice callback of a message's player, posted as it happens. */
    val voiceStateChange = MutableLiveData<VoiceStateChange>()
    val mutableChatState = MutableLiveData<RVScrollParams>()
    // endregion

    var isNewConversation: Boolean = true
    var isInitialLoad: Boolean = true

    var adapterType: PadAdapterType = PadAdapterType.Normal()

    var maxMessageCount: Int = 24.dpToPx()

    /**
     * Must be declared above the init block. Property initialisers and init blocks run in source
     * order, so the login collector below needs conversationState to exist already.
     */
    val conversationState = ConversationState(this)

    /**
     * Collects the login flow for the whole life of the view model. Each value is written to
     * imLoggedIn, and a true value releases the latch that prepareConversation waits on.
     */
    init {
        IMManager.getInstance().loginStateFlow()
            .onEach { conversationState.imLoggedIn = it }
            .launchIn(viewModelScope)
    }

    // region 事件处理辅助属性
    private val handlerThread: HandlerThread = HandlerThread("MessageUpdateThread").apply { start() }
    /**
     * Despite its name, this handler runs on the background MessageUpdateThread. That thread has a
     * single looper, so posted list updates run one at a time, in the order they were posted.
     */
    private val mainHandler: Handler = Handler(handlerThread.looper)

    /**
     * 下一次是否是第一次更新
     */
    @Volatile
    private var isFirstUpdateFlag: Boolean = true

    override fun getConversationCallback(): ParamsReporter? {
        return conversationCallback
    }

    /**
     * Sets only enableQueue; it does not touch conversationState.imLoggedIn. On true,
     * lastConversationId is enqueued if it is not null. On false, the queue is left as it is.
     */
    fun setImLoggedIn(loggedIn: Boolean) {
        enableQueue = loggedIn
        if (loggedIn) {
            lastConversationId?.let {
                autoSpeechQueue.enqueue(it)
            }
        }
    }

    /**
     * These four switches read the latest ConversationConf that was delivered. Before
     * openConversation's server call posts one, the value is null and each switch returns false.
     */
    fun isVoiceAutoplayEnabled(): Boolean {
        return _conversationConfigLiveData.value?.voiceConf?.hasVoiceAutoplaySwitch ?: false
    }

    fun isVoicePlayBarShown(): Boolean {
        return _conversationConfigLiveData.value?.voiceConf?.hasVoicePlayBar ?: false
    }

    /**
     * Any non-zero value counts as downgraded. For example, 2 gives true, while 0 or a missing
     * value gives false. isAsrDowngraded follows the same rule.
     */
    fun isTtsDowngraded(): Boolean {
        return (_conversationConfigLiveData.value?.downgradeTts ?: 0) != 0
    }

    fun isAsrDowngraded(): Boolean {
        return (_conversationConfigLiveData.value?.downgradeAsr ?: 0) != 0
    }

    override fun setPage(pageName: String, visitorType: VisitorModeType?) {
        this.pageName = pageName
        pageTrace = visitorType
    }

    /**
     * Shows a local card before loading: it posts LOCAL, points the components (including
     * conversationLoader) at this view model and hands conversationLoader the preload params. It
     * makes no server call and does not call prepareConversation. With a null entity, only the
     * setup runs.
     */
    fun openConversationWithEntity(
        conversationPreParam: OpenConversationRequest,
        entity: BaseCardItemEntity<*>?
    ) {
        _conversationStatus.postValue(ConversationStatus.LOCAL)
        // 初始化各组件
        msgUtil.viewModel = this
        conversationMapper.viewModel = this
        chatTracker.viewModel = this
        chatMonitor.viewModel = this
        messageListener.viewModel = this
        channelListener.viewModel = this
        autoSpeechQueue.viewModel = this
        // 初始化管理器
        streamManager.viewModel = this
        cardMessageHandler.viewModel = this
        fetchChunkManager.viewModel = this
        typeWriterManager.viewModel = this
        messageService.setViewModel(this)
        conversationLoader.viewModel = this

        // 设置预加载参数
        conversationLoader.setConversationPreParam(conversationPreParam)
        // Request params are copied, so the caller's object is left unchanged.
        this.bizParams = conversationPreParam.bizParams.copy()
        // 显示本地消息
        entity?.let { model ->
            val list = msgUtil.insertHeadLocalEntity(model)
            // The list that insertHeadLocalEntity returns is posted without asking to scroll.
            _chatUIStateData.postValue(ChatUIState(list, false, false))
        }
    }

    open fun openConversation(conversationPreParam: OpenConversationRequest) {
        // This start time is later used to report how long the open took.
        startTimeMillis = System.currentTimeMillis()
        _conversationStatus.postValue(ConversationStatus.LOADING)

        // 初始化各组件
        msgUtil.viewModel = this
        conversationMapper.viewModel = this
        chatTracker.viewModel = this
        chatMonitor.viewModel = this
        messageListener.viewModel = this
        channelListener.viewModel = this
        autoSpeechQueue.viewModel = this
        // 初始化管理器
        streamManager.viewModel = this
        cardMessageHandler.viewModel = this
        fetchChunkManager.viewModel = this
        typeWriterManager.viewModel = this
        messageService.setViewModel(this)
        j.a().b(channelListener)
        j.a().a(channelListener)
        bizParams = conversationPreParam.bizParams.copy()
        hasFailedPending = false
        // A null or zero id in the request counts as absent and leaves conversationId as it was.
        // For example, an id of 0 skips this step, so on a first open the server's id is used
        // below.
        conversationPreParam.conversationId?.takeIf { it != 0L }?.let {
            conversationId = it.toString()
        }
        // The server call and everything after it, including prepareConversation, run inside
        // viewModelApiCall's apiCall block.
        viewModelApiCall {
            apiCall {
                // The server opens the conversation for the request (with no id yet, it gives one) and gives its config.
                val opened = BrisaBexApiService.openConversationSync(conversationPreParam)
                // The server's id is used only when no id came from the request. If the server
                // gives none either, the id stays empty and prepareConversation still runs with
                // it.
                if (conversationId.isEmpty()) {
                    conversationId = opened.conversationId?.toString() ?: ""
                }
                // The config is posted before preparing starts. postValue delivers later on Main,
                // so code running during prepareConversation may still read the old value.
                opened.conversationConf?.let { _conversationConfigLiveData.postValue(it) }
                prepareConversation(conversationId)
            }
        }
    }

    /**
     * 是否强制加载历史消息
     */
    fun setSpeechEnabled(enable: Boolean) {
        conversationState.forceLoadHistory = enable
    }

    /**
     * Called from getConversation's callbacks, in a coroutine started UNDISPATCHED, so it begins
     * on the callback's thread. loadHistory tells whether a history load was asked for, and error
     * is non-null only on the failure path. The base version only logs.
     */
    open suspend fun onConversationPrepared(
        conversation: Conversation?,
        loadHistory: Boolean,
        error: IMError?
    ) {
        Logger2.i(
            "BaseIMViewModel",
            "onConversationPrepared: cid=${conversation?.conversationId}, loadHistory=$loadHistory, error=$error"
        )
    }

    /**
     * Returns early when the current request already belongs to this id, so preparing the same
     * conversation again keeps the existing request and its listener.
     */
    fun initMessageModel(id: String) {
        if (historyRequest?.a == id) {
            return
        }
        historyRequest?.c()
        historyRequest?.a()
        val model = ConversationRequest(id)
        model.a(messageListener)
        model.c = 20
        model.b()
        historyRequest = model
    }

    /**
     * ChatActionEvent goes to handleActionEvent, route events go to messageService, and
     * QACardPreload goes to the onMessageEvent hook. Any other ChatEvent is only logged.
     */
    open fun onEvent(event: ChatEvent) {
        Logger2.d("BaseIMViewModel", "event: ${event.describe()} $event")
        when (event) {
            is ChatActionEvent -> handleActionEvent(event)
            is CardMessageRouteEvent -> messageService.route(event)
            is QACardPreload -> onMessageEvent(event)
        }
    }

    /**
     * Each card event builds a new CardEventHandler bound to this view model; a CardMessageEvent
     * is converted with toCardActionEvent first. ClearScreenEvent only posts CLEAR, and the page
     * acts on it.
     */
    private fun handleActionEvent(event: ChatActionEvent) {
        when (event) {
            is StreamEvent -> cardMessageHandler.dispatch(event)
            is CardActionEvent -> CardEventHandler().also { it.viewModel = this }.handleEvent(event.card)
            is CardMessageEvent -> CardEventHandler().also { it.viewModel = this }.handleEvent(toCardActionEvent(event).card)
            is LoadNewerEvent -> historyRequest?.h()
            is LoadOlderEvent -> {
                if (historyRequest?.k() == null) {
                    historyRequest?.e()
                } else {
                    historyRequest?.i()
                }
            }
            is ClearScreenEvent -> _clearScreenStatus.postValue(ClearScreenStatus.CLEAR)
        }
    }

    /**
     * The body runs on the update thread. Only AI tutor card messages are kept. msgUtil applies
     * the operation, processMessageList may reshape the result, leftover loading cards are removed
     * on the first update, and a ChatUIState is posted whose scroll flag comes from operateType.
     * With triggerLastReply set, the last card not sent by the user fires
     * LastReceivedMessageEvent.
     */
    fun updateAllMessage(
        operateType: MsgOperateType,
        list: List<ImMessage>?,
        triggerLastReply: Boolean = false,
        from: String = ""
    ) {
        Logger2.d(
            "BaseIMViewModel",
            "updateAllMessage operate:$operateType, message size=${list?.size}, from=$from"
        )
        // Taken before posting, so the tracked parse time includes the wait in the handler queue.
        // For example, posted at 1000 ms and finished at 1050 ms gives 50 ms, even if the block
        // started at 1030 ms.
        val postTime = System.currentTimeMillis()
        mainHandler.post {
            val startTime = System.currentTimeMillis()
            // An empty or null QUERY_MSG result is normally ignored so it cannot blank the list.
            // The one exception is a result tagged "refresh_conversation_from_clear", which still
            // goes on to replace the list. An empty first load still counts as the first update, so
            // a loading card that this chat adds later is not taken for a dead one.
            if (operateType == MsgOperateType.QUERY_MSG && list.isNullOrEmpty() &&
                from != "refresh_conversation_from_clear"
            ) {
                isFirstUpdateFlag = false
                return@post
            }
            // For an operation other than QUERY_MSG, a null list gets this far; cardMessages is
            // then null and goes to applyOperation as null.
            val cardMessages = list?.filter {
                it.msgType == ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value
            }
            val rvItems = processMessageList(operateType, msgUtil.applyOperation(operateType, cardMessages))
            chatTracker.trackMessageParse(System.currentTimeMillis() - postTime, rvItems.size)
            // Runs after processMessageList, so it checks the list that will actually be shown.
            deleteDeadLoading(rvItems)
            Logger2.d("BaseIMViewModel", "updateAllMessage rvItems.size=${rvItems.size}")
            _chatUIStateData.postValue(
                ChatUIState(
                    rvItems,
                    operateType.needScrollBottom,
                    operateType == MsgOperateType.JUMP_TO_HISTORY_MSG
                )
            )
            if (triggerLastReply) {
                rvItems.lastOrNull { !it.baseCardMsg.isSendByUser() }?.baseCardMsg?.let {
                    // onEvent is called here on the update thread, not on Main.
                    onEvent(LastReceivedMessageEvent(it))
                }
            }
            ALog.d("BaseIMViewModel", "updateAllMessage cost=${System.currentTimeMillis() - startTime}ms")
        }
    }

    /**
     * 首次更新时删除残留的加载中卡片（type 1000004）
     */
    private fun deleteDeadLoading(list: List<BaseCardItemEntity<*>>) {
        // The flag is cleared before filtering, so only the first update that is not skipped
        // deletes anything, even when it finds no loading card.
        if (isFirstUpdateFlag) {
            isFirstUpdateFlag = false
            list.filter { it.baseCardMsg.type == 1000004 }.forEach { entity ->
                MessageUtils.deleteMessage(entity.baseCardMsg.message)
                ALog.i("BaseIMViewModel", "deleteDeadLoading ${entity.baseCardMsg.msgUUID()}")
            }
        }
    }

    /**
     * Parsing runs on IO and dispatch on Main. A message that does not parse into an event falls
     * back to a one-message QUERY_MSG update and goes to the page whole (a game selection, say).
     */
    fun updateChannelMessage(message: ImMessage) {
        viewModelScope.launchSafely(Dispatchers.IO) {
            val event = msgUtil.createCleanScreenEntity(message)
            if (event != null) {
                withContext(Dispatchers.Main) {
                    onEvent(event)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // updateAllMessage posts the single message to the update thread, and
                    // UpdateChannelMessageRemote is started for the same message; both calls are
                    // made on Main.
                    updateAllMessage(MsgOperateType.QUERY_MSG, listOf(message))
                    UpdateChannelMessageRemote(this@BaseIMViewModel, message).launchRemoteUpdate()
                }
            }
        }
    }

    /**
     * A null conversation is ignored completely: neither the field nor the settings change.
     * Parsing runs on IO, and the result is set with setValue on Main before the hook runs.
     */
    fun updateConversationSetting(conversation: Conversation?) {
        conversation?.let {
            this.conversation = it
            viewModelScope.launchSafely(Dispatchers.IO) {
                val setting = conversationMapper.parseDisplayInfo(it)
                withContext(Dispatchers.Main) {
                    conversationSettingData.value = setting
                    onConversationSettingChanged(setting)
                }
            }
        }
    }

    fun updateItemList(dataList: List<BaseCardItemEntity<*>>) {
        // Posts the list as given, with no request to scroll.
        _chatUIStateData.postValue(ChatUIState(dataList, false))
    }

    /**
     * 保留type为3000001的卡片，其后替换为新列表
     */
    fun replaceItemList(dataList: List<BaseCardItemEntity<*>>) {
        // For example, a current list of [A(3000001), B, C(3000001)] and new data [D] posts [A, C,
        // D] and asks to scroll. If there is no current state, only dataList is posted.
        val keptItems = chatUIState.value?.chatEntityList?.filter { it.baseCardMsg.type == 3000001 }
        _chatUIStateData.postValue(ChatUIState(keptItems.orEmpty() + dataList, true))
    }

    /**
     * 根据UUID刷新指定卡片
     */
    fun refreshItemByUUID(messageUUID: String?, shouldLog: Boolean = true) {
        // The shouldLog flag decides whether the short auto-scroll pause runs. A null uuid is
        // checked as an empty string.
        if (shouldLog) {
            disableAutoScrollFor500ms()
        }
        val uuid = messageUUID ?: ""
        // Posts the uuid to pageTitle, only when the check on the uuid passes; the chat list
        // redraws that card.
        if (com.bytedance.ies.bullet.kit.resourceloader.c.d.b(uuid)) {
            _pageTitle.postValue(uuid)
        }
    }

    fun reloadItemList(shouldDisableAutoScroll: Boolean) {
        ALog.d("BaseIMViewModel", "reloadItemList disableAutoScroll: $shouldDisableAutoScroll")
        if (shouldDisableAutoScroll) {
            disableAutoScrollFor500ms()
        }
        historyRequest?.e()
    }

    /**
     * Playback stops first and then the queue is cleared, so nothing left in the queue is started
     * after the stop.
     */
    fun stopVoiceAndClearAutoSpeechQueue(enable: Boolean = true) {
        IMVoicePlayUtils.stopAll(null, enable)
        autoSpeechQueue.clear()
    }

    /**
     * 停止所以音频
     */
    fun stopVoiceForConversation(currentConversationId: String?) {
        // When either map has an entry for the id, all playback stops, not only this
        // conversation's.
        if (delegateKits.containsKey(currentConversationId) || ttsDelegates.containsKey(currentConversationId)) {
            IMVoicePlayUtils.stopAll()
        }
    }

    /**
     * 临时禁用自动跟随[autoScrollMillis]，用于消息卡片相关的用户操作，阻止自动滚动列表
     */
    fun disableAutoScrollFor500ms(autoScrollMillis: Long = 500L) {
        // Each call starts its own coroutine, and the windows are not merged. For example, calls
        // at 0 ms and 300 ms both set the flag, but the first one clears it at 500 ms, not 800 ms.
        viewModelScope.launchSafely {
            isAutoScrollDisabled = true

            delay(autoScrollMillis)

            isAutoScrollDisabled = false
        }
    }

    fun endMessageListLoadTrace() {
        // Finishes the trace that getConversation started. Before that trace exists, this does
        // nothing.
        conversationState.msgListLoadTraceId?.let {
            SceneTraceManager.finishTrace(it)
        }
    }

    /**
     * 开启加载更多历史的开关，需要判断历史消息开关
     */
    open fun shouldAutoFetchHistory() = !(conversationConf.value?.disableAutoFetchHistory == true)

    /**
     * Bridges the SDK callback into a suspend call that resumes with the conversation id string,
     * or null on error. If prepareConversation's timeout cancels the wait, the callback still runs
     * its side effects when it arrives later.
     */
    suspend fun getConversation(conversationId: String): String? = suspendCancellableCoroutine { continuation ->
        ALog.i("BaseIMViewModel", "start get conversation")
        j.a().a(
            0,
            conversationId,
            conversationId.toLongOrNull() ?: 0L,
            2,
            object : Callback2<Conversation> {
                override fun onSuccess(result: Conversation?) {
                    ALog.i("BaseIMViewModel", "getConversation onSuccess")
                    EduLogger.record("submit-photo-for-multi-questions", "GetConversation\u6210\u529f")
                    EduLogger.record("submit-photo-for-single-question", "GetConversation\u6210\u529f")
                    this@BaseIMViewModel.conversation = result
                    // The caller is resumed before the setup below, so its wait ends as soon as
                    // the result is known; the rest still runs on the callback's thread.
                    continuation.resumeSafely(result?.conversationId)
                    // History loads when setSpeechEnabled forced it or when the config does not
                    // turn auto-fetch off.
                    val loadHistory = conversationState.forceLoadHistory || shouldAutoFetchHistory()
                    val anchorMsgId = this@BaseIMViewModel.conversation?.let { it.getAnchorMsgId() }
                    ALog.i("BaseIMViewModel", "getConversation anchorMsgId=$anchorMsgId")
                    val loadTraceId = SceneTraceManager.startTrace("apm_im_msg_list_load") {
                        put("conversation_id", conversationId)
                    }
                    // When cancelLoadTrace is set, the new trace is closed at once, but its id is
                    // still stored below.
                    if (conversationState.cancelLoadTrace) {
                        SceneTraceManager.finishTraceAsClosed(loadTraceId)
                    }
                    conversationState.msgListLoadTraceId = loadTraceId
                    // There are three cases. With an anchor message, the request jumps to it.
                    // Without one, when loadHistory is set, the first 20 messages load and the
                    // init trace ends on success or error. Otherwise an empty list is posted,
                    // except for the PicTranslate scene, where nothing is posted here.
                    if (anchorMsgId != null) {
                        historyRequest?.a(anchorMsgId, this@BaseIMViewModel.conversation)
                    } else if (loadHistory) {
                        val initTraceId = SceneTraceManager.startTrace("apm_im_msg_list_init") {
                            put("conversation_id", conversationId)
                        }
                        historyRequest?.a(
                            20,
                            "MessageModel.initMessageList.default",
                            object : Callback2<List<ImMessage>> {
                                override fun onSuccess(result: List<ImMessage>?) {
                                    SceneTraceManager.finishTrace(initTraceId)
                                }

                                override fun onError(error: IMError?) {
                                    SceneTraceManager.finishTrace(initTraceId)
                                }
                            }
                        )
                    } else if (bizParams?.bizScenes != BizScenes.PicTranslate.value.toLong()) {
                        viewModelScope.launchSafely {
                            updateItemList(emptyList())
                        }
                    }
                    // Started UNDISPATCHED, so the hook begins right away on the callback thread
                    // and runs until its first suspension.
                    viewModelScope.launchSafely(start = CoroutineStart.UNDISPATCHED) {
                        onConversationPrepared(result, loadHistory, null)
                    }
                    updateConversationSetting(this@BaseIMViewModel.conversation)
                    // Both statuses go through postValue. If FAILED is posted before Main has
                    // handled SUCCESS, observers see only FAILED.
                    _conversationStatus.postValue(ConversationStatus.SUCCESS)
                    chatMonitor.reportConversationInitCost(startTimeMillis, endTimeMillis, isCached)
                    if (hasFailedPending) {
                        _conversationStatus.postValue(ConversationStatus.FAILED)
                    }
                }

                // On failure the caller resumes with null, the SDK error is reported, the hook
                // gets the error, and FAILED is posted.
                override fun onError(error: IMError?) {
                    ALog.e("BaseIMViewModel", "getConversation onFailure $error")
                    continuation.resumeSafely(null)
                    chatMonitor.reportConversationInitError(
                        ChatMonitor.Companion.InitConversationError.SDKError,
                        error?.message
                    )
                    viewModelScope.launchSafely(start = CoroutineStart.UNDISPATCHED) {
                        onConversationPrepared(null, false, error)
                    }
                    _conversationStatus.postValue(ConversationStatus.FAILED)
                }
            },
            true
        )
    }

    fun trackItemEvent(itemEntity: BaseCardItemEntity<*>, position: Int) {
        chatTracker.trackChatCardExposure(itemEntity, position)
    }

    override fun onCleared() {
        super.onCleared()
        // The update thread stops first. quitSafely lets messages already due finish and drops
        // anything posted later, so no list update posts after teardown begins.
        handlerThread.quitSafely()
        historyRequest?.c()
        historyRequest?.a()
        historyRequest = null
        messageListener.viewModel = null
        chatTracker.viewModel = null
        msgUtil.viewModel = null
        conversationMapper.viewModel = null
        j.a().b(channelListener)
        channelListener.viewModel = null
        pendingRequests.clear()
        cardItems.clear()
        ttsDelegates.clear()
        autoSpeechQueue.clear()
        ChatSp.clearExpired()
        streamManager.reset()
        typeWriterManager.reset()
        fetchChunkManager.reset()
        messageService.clear()
    }

    /**
     * The id and the history request are set on Main before waiting, then the call suspends until
     * IM login, with no timeout on that wait. Only getConversation is timed: 3000 ms on debuggable
     * or local builds, otherwise 15000 ms, which also applies when the service is missing.
     */
    suspend fun prepareConversation(conversationId: String) {
        ALog.i("BaseIMViewModel", "conversation id : $conversationId")
        withContext(Dispatchers.Main) {
            this@BaseIMViewModel.conversationId = conversationId
            initMessageModel(conversationId)
        }
        conversationState.awaitImLoggedIn()
        val appInfoService: AppInfoService? =
            com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java)
        if (appInfoService == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            com.bytedance.crash.f_2.a(message)
        }
        val timeout = if (appInfoService != null &&
            (appInfoService.isApkDebuggable() || appInfoService.isLocal())
        ) 3000L else 15000L
        val result = withTimeoutOrNull(timeout) {
            getConversation(conversationId)
        }
        // A null result covers a timeout, the error callback, or a conversation with a null id. On
        // the error path FAILED has already been posted once.
        if (result == null) {
            _conversationStatus.postValue(ConversationStatus.FAILED)
        }
    }

    /**
     * Fetches the conversation again after a clear, then loads 20 messages tagged
     * refresh_conversation_from_clear. updateAllMessage lets that tag through even when the result
     * is empty, so the list can become empty. On error only FAILED is posted.
     */
    fun refreshConversationFromClear() {
        j.a().a(
            0,
            conversationId,
            conversationId.toLongOrNull() ?: 0L,
            2,
            object : Callback2<Conversation> {
                override fun onSuccess(result: Conversation?) {
                    ALog.i("BaseIMViewModel", "getConversation onSuccess")
                    this@BaseIMViewModel.conversation = result
                    historyRequest?.a(20, "refresh_conversation_from_clear", null)
                }

                override fun onError(error: IMError?) {
                    _conversationStatus.postValue(ConversationStatus.FAILED)
                }
            },
            true
        )
    }

    /**
     * Reads the newest limitCount local messages of this conversation. A message with a missing or
     * unparsable a:version_code counts as 0. The result is true only when some message falls in
     * [minVersion, newVersion) and none is at newVersion or above. For example, with newVersion
     * 120, versions [100, 115] give true and [100, 125] give false.
     */
    fun isDaoMessageVersionBetweenWithoutNewVersion(
        minVersion: Int = 0,
        newVersion: Int = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
            ?.getVersionCode() ?: 0,
        limitCount: Int = 10,
        callback: ((Boolean) -> Unit)? = null
    ) {
        viewModelScope.launchWithResult({
            var hasNewVersion = false
            val list = IMMsgDao.queryOlderMessageList(conversationId, Long.MAX_VALUE, 0L, limitCount)
            val matched = list.mapNotNull { message ->
                val versionCode = message.ext?.get("a:version_code")?.toIntOrNull() ?: 0
                // Every message is checked, so one newer message anywhere in the page makes the
                // result false.
                hasNewVersion = hasNewVersion || versionCode >= newVersion
                message.takeIf { minVersion <= versionCode && versionCode < newVersion }
            }
            matched.isNotEmpty() && !hasNewVersion
        }, { callback?.invoke(it) })
    }

    /**
     * The range is inclusive at both ends. For example, with min 100 and max 120, a version of 120
     * gives true. A message with no version counts as 0, so with the default minVersion of 0 such
     * a message matches.
     */
    fun isDaoMessageVersionBetweenWithinNewVersion(
        minVersion: Int = 0,
        maxVersion: Int = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
            ?.getVersionCode() ?: 0,
        limitCount: Int = 10,
        callback: ((Boolean) -> Unit)? = null
    ) {
        viewModelScope.launchWithResult({
            val list = IMMsgDao.queryOlderMessageList(conversationId, Long.MAX_VALUE, 0L, limitCount)
            list.any { message ->
                val versionCode = message.ext?.get("a:version_code")?.toIntOrNull() ?: 0
                versionCode in minVersion..maxVersion
            }
        }, { callback?.invoke(it) })
    }

    fun getMessageTrackParams(message: ImMessage): Map<String, Any> {
        // Copies the subclass's params into a new HashMap, so callers get a mutable map of their
        // own.
        val params = HashMap<String, Any>()
        params.putAll(provideMessageTrackParams(message))
        return params
    }

    open fun provideMessageTrackParams(message: ImMessage): Map<String, Any> {
        return emptyMap()
    }

    open fun currentBizParams(): BizParams? {
        return bizParams
    }

    open fun isOverrideEnabled(): Boolean {
        return false
    }

    /**
     * Whether new answers are played as a mock stream (typed out locally). Off unless a page turns it
     * on.
     */
    open fun isMockStreamEnabled(): Boolean {
        return false
    }

    /**
     * Whether the page only shows a finished conversation; such a page types out cards that carry a
     * mock stream config. Off unless a page turns it on.
     */
    open fun isReadOnly(): Boolean {
        return false
    }

    /**
     * Hook over the parsed card list; it runs on the update thread. The base version returns the
     * list unchanged.
     */
    open fun processMessageList(
        operateType: MsgOperateType,
        baseCardMsgs: List<BaseCardItemEntity<*>>
    ): List<BaseCardItemEntity<*>> {
        return baseCardMsgs
    }

    /**
     * Called on Main after the display settings are parsed and set.
     */
    open fun onConversationSettingChanged(cvsSetting: ConversationDisplayInfo) {
        // 默认空实现，子类可以重写
    }

    /**
     * The message observer's hook when a message changes what the conversation shows (a placeholder or
     * none), and the input panel's item events, which go to the message panel handler; every event the
     * components and cards dispatch goes on to [onEvent]. Subclasses may override it.
     */
    open fun onConversationSettingChanged(event: BaseModel) {
        if (event is ItemModel) messagePanelEventHandler.handleMsgPanelEvent(event)
        onEvent(event)
    }

    /**
     * Shows the newest card: the current list goes out again, asking to scroll to the bottom. It is
     * posted to the update thread, so it follows the list update posted before it.
     */
    fun scrollToBottom() {
        // Posting through the same handler keeps this behind any list update already queued.
        // toList takes a copy of the entities at that moment.
        mainHandler.post {
            _chatUIStateData.postValue(ChatUIState(msgUtil.cardEntities.toList(), true))
        }
    }

    open fun onMessageEvent(event: QACardPreload) {
        // 默认空实现，子类可以重写
    }

    /** Whether the chat offers the entrance to ask about its question; none does unless it says so. */
    open fun canShowQuestionEntrance(): Boolean = false

    /** Extras a message's correction card is built with; none unless the chat gives them. */
    open fun buildCorrectExtras(message: Message?): Map<String, Any> = emptyMap()

    protected open fun onOpenConversationResult(result: OpenConversationResponse) {
    }

    protected open fun onOpenConversationResult(
        result: OpenConversationResponse,
        isNewConversation: Boolean
    ) {
    }

    /**
     * Holds the history and trace flags together with the login latch. viewModel is used only for
     * its scope.
     */
    class ConversationState(val viewModel: ViewModel) {
        /**
         * Set by setSpeechEnabled and read when getConversation succeeds.
         */
        var forceLoadHistory: Boolean = false
        var msgListLoadTraceId: Int? = null
        var cancelLoadTrace: Boolean = false

        /**
         * IM通信是否已登录
         */
        var imLoggedIn: Boolean by observableValue(false) { loggedIn ->
            if (loggedIn) {
                // A true value releases the latch from a coroutine. A false value does nothing
                // here.
                viewModel.viewModelScope.launchSafely {
                    loginLatch.prepared()
                }
            }
        }

        /**
         * Declared as var, and awaitImLoggedIn waits on whichever latch is current when it is
         * called.
         */
        var loginLatch = SuspendBoolLatch("")

        suspend fun awaitImLoggedIn() {
            loginLatch.await()
        }
    }
}
