/*
 * Shows the chat panel for one similar-question search result inside the similar page. It connects
 * a QAChatInsetV3VM to a card list component and to flows shared through the similar and solution
 * view models. onCreate reads the fragment arguments, finds pieceInfo and searchResult in
 * similarViewModel.solutionInfos, builds a QAChatEntity and configures the view model. initViews
 * registers the chat list container as a component, initData subscribes to conversation status and
 * to input, IME and orientation flows filtered by this resultId and pieceId, and onPageCreated
 * opens the conversation. ChatHost storage and the event dispatcher are forwarded to a
 * ChatComponentHost, and looked-up views are cached in viewCache until the view is destroyed.
 */
package com.bytedance.edu.tutor.solution.similar.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.card.LayoutPreloader
import com.bytedance.edu.tutor.card.LayoutType
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntityHolder
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.card.items.local.LocalContainerItemEntity
import com.bytedance.edu.tutor.im.common.card.message.RichTextCardMsg
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.component.subComponent.QuickBottomView
import com.bytedance.edu.tutor.im.common.message.ImMessage
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.common.util.addIntentParam
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OpenReferInputModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.v3.SimilarResultFragment
import com.bytedance.edu.tutor.solution.v3.detail.QAChatInsetV3VM
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.exposure.setExposureStateHelper
import com.bytedance.edu.tutor.track.state.TraceStateProvider
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.k12.hippo.model.kotlin.Department
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.ai_tutor.biz.kotlin.QABizParams
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.OperationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest

/**
 * Acts both as a page fragment of the similar flow and as the ChatHost that chat components attach
 * to, so every ChatHost member forwards to componentDelegate.
 */
class SimilarChatInsetFragment : BaseSimilarFragment(), ChatHost {
    /**
     * Created only in onCreate after argument validation; when the arguments are invalid it stays
     * null, which is why every later use goes through a safe call.
     */
    @JvmField
    var chatViewModel: QAChatInsetV3VM? = null
    /**
     * Owns the component list, the component map by class name, the event dispatcher and the proxy
     * that the ChatHost overrides below read.
     */
    private val componentDelegate = ChatComponentHost()
    /**
     * Built by buildChatEntity once the arguments are valid; its trackParams and bizParams feed
     * the view model, getPageInfo and both OpenConversationRequests in onPageCreated.
     */
    @JvmField
    var chatEntity: QAChatEntity? = null

    // 方向变化
    val orientationVM: OrientationAdaptVM by activityViewModels()

    // 输入区域的高度
    val inputHeight: Float by lazy { context?.resources?.getDimension(R.dimen.qa_v4_answer_over_height) ?: 0f }
    /**
     * Read once at construction and falls back to 0 when the service is missing or the aid is not
     * numeric; only the fallback BizParams in onPageCreated use it, because buildChatEntity reads
     * its own local copy.
     */
    private var appId = getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0L

    companion object {
        private const val TAG = "[similar_page][SimilarChatInsetFragment]"
    }

    /**
     * Gathers tracking params and business params for the current piece into chatEntity; it must
     * run after pieceInfo, pieceId and resultId are set in onCreate.
     */
    private fun buildChatEntity() {
        val trackExtras = mutableMapOf<String, Any>()
        trackExtras.putAll(similarViewModel.commonParams(solutionViewModel.hasBeenBackground))
        // Kotlin's toString on a nullable value yields the text "null" when pieceInfo or its
        // conversationId is missing, so the entity always gets a non-null string.
        val conversationId = pieceInfo?.conversationId.toString()
        val appId = getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0L
        // Only a Primary department selects PrimarySchoolQA; every other department, and a missing
        // one compared as 0, falls through to MiddleSchoolQA.
        val scene = when (pieceInfo?.department?.value ?: 0) {
            Department.Primary.value -> {
                BizScenes.PrimarySchoolQA.value
            }
            else -> {
                BizScenes.MiddleSchoolQA.value
            }
        }
        val deepSeek = solutionViewModel.showDeepThinkEntry()
        // 添加 QA 业务参数
        val qaBizParams = QABizParams(
            pieceId,
            resultId,
            null,
            null,
            false,
            isSimilar = true,
            department = pieceInfo?.department?.value,
            subject = pieceInfo?.subject?.value,
            entranceType = EntranceType.QaV3.value,
        )

        // 添加通用业务参数
        val baseBizParams = BizParams(
            bizAppId = appId,
            bizScenes = scene.toLong(),
            qaBizParams = qaBizParams
        )
        // The question text starts empty, and the detection type falls back to Unknown when the
        // solution view model has none.
        chatEntity =
            QAChatEntity(
                conversationId = conversationId,
                questionContent = "",
                bizParams = baseBizParams,
                detectionType = solutionViewModel.detectionType ?: DetectionType.Unknown,
                createTime = System.currentTimeMillis(),
                detectionId = detectionId,
                trackParams = trackExtras
            )
    }

    /**
     * super.onCreate runs first so the shared view models are reachable before the arguments are
     * resolved against them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ALog.i(TAG, "onCreate start.")
        super.onCreate(savedInstanceState)
        // 初始化参数
        arguments?.getLong("detection_id", 0L)
        // A missing argument reads as 0, which then matches no piece or result in the lookups
        // below.
        val argResultId = arguments?.getLong("result_id", 0L) ?: 0L
        val argPieceId = arguments?.getLong("piece_id", 0L) ?: 0L
        similarId = arguments?.getLong("similar_id", 0L) ?: 0L
        // A missing index becomes -1, and isArgumentsInvalid treats that value as invalid.
        position = arguments?.getInt("index", -1) ?: -1
        val currentTime = System.currentTimeMillis()
        // Without a page start timestamp, the time this fragment is created is used instead.
        pageStartTime = arguments?.getLong("page_start_time_stamp", currentTime) ?: currentTime
        // Looks up the solution for similarId, then the first piece with the argument piece id;
        // the result is null when either is absent.
        pieceInfo = similarViewModel.solutionInfos[similarId]?.data?.firstOrNull { it.pieceId == argPieceId }
        searchResult = pieceInfo?.searchResults?.firstOrNull { it.resultId == argResultId }
        // Returning here skips building the entity and the view model, so onPageCreated later
        // reports a non-retryable error for the same check.
        if (isArgumentsInvalid) {
            ALog.e(TAG, "similar chat inset fragment error, extraInfo:${getLogInfo()}.")
            return
        }
        // 初始化数据
        buildChatEntity()

        // Scoped to this fragment, so each inset page keeps its own chat state even when several
        // share one activity.
        chatViewModel = ViewModelProvider(this)[QAChatInsetV3VM::class.java]
        // The non-null assertion is sound only because the assignment on the line above has just
        // run.
        chatViewModel!!.setExposureStateHelper(TraceStateProvider.get(this))
        chatViewModel?.setPage(ChatScene.SimilarChat.pageName, VisitorModeType.PicSearchRecClick)
        chatViewModel?.isNewConversation = false
        chatViewModel?.isInitialLoad = false
        chatViewModel?.maxMessageCount = 32.dpToPx()
        chatViewModel?.customParams = chatEntity?.trackParams // 添加自定义参数
        chatViewModel?.qaBizParams = chatEntity?.bizParams?.qaBizParams
        chatViewModel?.detectionType = solutionViewModel.detectionType
        chatViewModel?.operationType = OperationType.Get

        // Components reach the chat view model through this proxy rather than through a direct
        // reference to the fragment.
        attachProxy(object : ChatHostProxy {
            override fun getViewModel(): BaseIMViewModel? = chatViewModel
        })
        // A missing piece or search result is only logged; setup still goes ahead with the view
        // model already created.
        if (searchResult == null || pieceInfo == null) {
            ALog.i(TAG, "onCreate error. extraInfo:${getLogInfo()}.")
        } else {
            // The similar layouts are preloaded only for a valid account.
            if (chatViewModel?.validAccount() == true) {
                LayoutPreloader.preloadForLayout(LayoutType.SIMILAR)
            }
            ALog.i(TAG, "onCreate end, extraInfo:${getLogInfo()}.")
        }
    }

    /**
     * Inflates the layout without attaching it; the fragment framework adds it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun getLayoutId(): Int = R.layout.solution_layout_similar_chat_inset

    /**
     * Components dispatch through the delegate's dispatcher, not through the one bound to the card
     * list in initViews.
     */
    override val eventDispatcher: EventDispatcher
        get() = componentDelegate.eventDispatcher

    /**
     * The return inside getOrPut leaves the function without storing anything, so a missing view
     * or id yields null and is looked up again on the next call.
     */
    override fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }

    /**
     * Called from onDestroyView so views from a destroyed hierarchy are never handed out after the
     * view is recreated.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Registers the chat list container as a component and binds it to the view model; it needs a
     * view, and throws if the container is missing or is not a CardListComponent.
     */
    override fun initViews() {
        ALog.i(TAG, "initView start, extraInfo:${getLogInfo()}.")
        // 在 initViews 中初始化
        with(this as ChatHost) {
            // 初始化聊天区域
            val chatList = findCachedView(R.id.chat_list_container) as CommonChatListContainer?
            if (chatList !is CardListComponent) {
                // A null lookup also lands here, because null is not a CardListComponent.
                throw Exception("require IChatListComponent")
            }
            // The host and dispatcher are set before the list is added and initialized, so it can
            // use them during onInitialize.
            chatList.setIChatHost(this@with)
            chatList.setEventDispatcher(this@with.eventDispatcher)
            addComponent(chatList)
            chatList.configure {
                ui {
                    enabled = false  // 禁用 UI 交互
                }
            }
            // Initialization runs only after configure, so the list starts up with UI interaction
            // already disabled.
            chatList.onInitialize()
            (componentMap[CardListComponent::class.java.name] as? CardListComponent ?: components.firstOrNull { it is CardListComponent }
                ?.also {
                    // Caches the component found by scanning under its class name, so later
                    // lookups hit componentMap directly.
                    componentMap[CardListComponent::class.java.name] = it
                } as? CardListComponent)?.bindDispatcher(object : EventDispatcher {
                // Every card event goes to the view model; a RichTextCardMsg also emits an
                // OpenReferInputModel on the main thread so the solution page can open its refer
                // input with the card's text, spannable and click handlers.
                override fun dispatch(
                    event: BaseModel,
                ) {
                    if (event is RichTextCardMsg) {
                        chatViewModel?.onConversationSettingChanged(event)
                        lifecycleScope.safeLaunch(Dispatchers.Main) {
                            solutionViewModel.openReferInputFlow.emit(
                                OpenReferInputModel(pieceId, resultId, event.text, event.spannable, event.onClick, event.onLongClick)
                            )
                        }
                    } else {
                        chatViewModel?.onConversationSettingChanged(event)
                    }
                }
            })
            (componentMap[QuickBottomView::class.java.name] as? QuickBottomView ?: components.firstOrNull { it is QuickBottomView }
                ?.also {
                    // Cached the same way as the card list, then asked to refresh its quick
                    // actions.
                    componentMap[QuickBottomView::class.java.name] = it
                } as? QuickBottomView)?.updateQuickBottom()
            (findCachedView(R.id.chat_list_container) as CommonChatListContainer?)?.bizScene = getPageName()
            // Binds every registered component to this fragment and the view model; it is skipped
            // when the view model is null.
            chatViewModel?.let { bindAll(this@SimilarChatInsetFragment, it) }
        }

        ALog.i(TAG, "initView end, extraInfo:${getLogInfo()}.")
    }

    /**
     * Despite its log text, this method registers observers and collectors, each tied to this
     * fragment's lifecycleScope.
     */
    override fun initData() {
        ALog.i(TAG, "initObservers start, extraInfo:${getLogInfo()}.")
        // Observed with the fragment as lifecycle owner, so updates continue until the fragment
        // itself is destroyed.
        chatViewModel?.conversationStatus?.observe(this) {
            when (it) {
                ConversationStatus.FAILED -> {
                    ALog.e(TAG, "conversationStatus failed, conversationId:${searchResult?.conversationId}, extraInfo:${getLogInfo()}.")
                }
                ConversationStatus.SUCCESS -> {
                    ALog.i(TAG, "conversationStatus success, conversationId:${chatViewModel?.conversationId}, extraInfo:${getLogInfo()}.")
                    searchResult?.let { searchResult ->
                        if (searchResult.conversationId == 0L || searchResult.conversationId == null) {
                            // Writes the opened conversation id back into searchResult only when
                            // none was stored, and a non-numeric id is stored as 0.
                            searchResult.conversationId = chatViewModel?.conversationId?.toLongOrNull() ?: 0L
                        }
                    }
                    // The entity holder is pushed only after the conversation opens successfully,
                    // so the view model receives the settings for a live conversation.
                    chatEntity?.let { chatViewModel?.onConversationSettingChanged(QAChatEntityHolder(it)) }
                    chatViewModel?.getConversationCallback()?.addCustomParams(HashMap())
                }
                ConversationStatus.ONETEX_RENDER_SUCCESS -> {
                    ALog.i(TAG, "conversationStatus onetex render success, extraInfo:${getLogInfo()}.")
                    // With asynchronous formula parsing enabled, rendering finishes later, so the
                    // page refresh waits for the next pre-draw of the root view.
                    if (LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
                        // 最外层View达到onPreDraw的时候执行刷新
                        view?.let { innerView ->
                            OneShotPreDrawListener.add(innerView) {
                                // The listener fires only once, so one successful render triggers
                                // one refreshFlow emission.
                                lifecycleScope.safeLaunch {
                                    similarViewModel.refreshFlow.emit(Unit)
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        }
        // Runs with the default dispatcher of safeLaunch, unlike the IME and input-event
        // collectors, which pin Dispatchers.Main.
        lifecycleScope.safeLaunch {
            similarViewModel.inputEnableChangeFlow.collect {
                // The input bar's enabled state is mirrored into the solution page's inputEnabledFlow.
                solutionViewModel.inputEnabledFlow.emit(it)
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            similarViewModel.imeBottomChangeFlow.collect {
                // Every similar page receives these events, so each collector acts only on events
                // whose result and piece match its own.
                if (it.resultId == resultId && it.pieceId == pieceId) {
                    ALog.i(TAG, "imeBottomChangeEvent: it:$it, inputHeight:$inputHeight, extraInfo:${getLogInfo()}.")
                    chatViewModel?.progressData?.value = it.bottom
                    // The spacer height is the IME bottom minus the input area height, clamped at
                    // 0; for example, a bottom of 300 with an inputHeight of 200 gives 100, and a
                    // bottom of 150 gives 0.
                    findCachedView(R.id.inputSpace)?.setHeight(
                        maxOf(it.bottom - inputHeight.toInt(), 0)
                    )
                } else {
                    ALog.i(TAG, "receive imeBottomChangeEvent event, resultId not match, extraInfo:${getLogInfo()}. it:$it")
                }
            }
        }

        lifecycleScope.safeLaunch(Dispatchers.Main) {
            similarViewModel.inputIMEventFlow.collect {
                if (it.resultId == resultId && it.pieceId == pieceId) {
                    ALog.i(TAG, "inputIMEvent: it:$it, extraInfo:${getLogInfo()}.")
                    // 更新 refer_content 到 bizParams
                    val extras = if (it.event is ImMessage) it.event.extras else null
                    // A missing refer_content reads as empty, which skips the whole enrichment
                    // branch.
                    val referContent = extras?.get("refer_content") ?: ""
                    if (referContent.isNotEmpty()) {
                        // The refer content is set before serializing, so the biz_param string put
                        // into extras already includes it.
                        chatViewModel?.bizParams?.qaBizParams?.referContent = referContent
                        extras?.put("a:biz_param", chatViewModel?.bizParams?.toJson().orEmpty()) // 添加 biz_param
                        chatViewModel?.let { viewModel -> extras?.addIntentParam(viewModel) } // 添加 intent_param
                    }
                    // The event is forwarded whether or not it carried refer content.
                    chatViewModel?.onConversationSettingChanged(it.event)
                } else {
                    ALog.i(TAG, "receive inputIMEvent event, resultId not match, extraInfo:${getLogInfo()}. it:$it")
                }
            }
        }

        lifecycleScope.safeLaunch {
            similarViewModel.inputAreaEventFlow.collect {
                if (it.resultId == resultId && it.pieceId == pieceId) {
                    ALog.i(TAG, "inputAreaEvent: it:$it, extraInfo:${getLogInfo()}.")
                    // The quote state, content and source from the event are added to the
                    // input-button click tracking payload.
                    chatViewModel?.chatTracker?.trackInputButtonClick(buttonType = it.buttonType) { json ->
                        json.put("quote_state", it.quoteState)
                        json.put("quote_content", it.quoteContent)
                        json.put("quote_from", it.quoteFrom)
                    }
                } else {
                    ALog.i(TAG, "receive inputAreaEvent event, resultId not match, extraInfo:${getLogInfo()}. it:$it")
                }
            }
        }
        lifecycleScope.safeLaunch {
            similarViewModel.inputAreaFeedbackFlow.collect {
                if (it.resultId == resultId && it.pieceId == pieceId) {
                    ALog.i(TAG, "inputAreaShowEvent: it:$it, extraInfo:${getLogInfo()}.")
                    // Input-area exposure is reported only when the event carries a placeholder
                    // option.
                    it.opt?.let { opt ->
                        chatViewModel?.reportInputAreaShow(
                            PlaceholderOption(opt, opt.optId, 0L), context
                        )
                    }
                } else {
                    ALog.i(TAG, "receive inputAreaShowEvent, resultId not match, extraInfo:${getLogInfo()}. it:$it")
                }
            }
        }

        lifecycleScope.safeLaunch {
            // collectLatest drops unfinished work for an older orientation when a new one arrives.
            orientationVM.orientationFlow.collectLatest {
                val offset = OrientationAdaptHelper.getContentOffset(it.orientation)
                (findCachedView(R.id.chat_list_container) as CommonChatListContainer?)?.recyclerView?.apply {
                    // Clipping is turned off so children can draw into the side padding added
                    // below.
                    clipChildren = false
                    clipToPadding = false
                    setPaddings(left = offset, right = offset)
                }
            }
        }
        ALog.i(TAG, "initObservers end, extraInfo:${getLogInfo()}.")
    }

    /**
     * Opens the local container item and, when allowed, the remote conversation; its log text says
     * initData.
     */
    override fun onPageCreated(savedInstanceState: Bundle?) {
        ALog.i(TAG, "initData start, extraInfo:${getLogInfo()}.")
        // The loading status is read before anything else changes it, and decides at the end
        // whether the request starts right away.
        val isGocDone = getLoadingStatus() == SimilarLoadingStatus.START_GOC_DONE
        if (isArgumentsInvalid) {
            ALog.i(TAG, "initData error, extraInfo:${getLogInfo()}.")
            // Invalid arguments move the page to a non-retryable error state and skip opening any
            // conversation.
            changeLoadingStatus(SimilarLoadingStatus.GOC_CONTENT_CAN_NOT_RETRY_ERROR)
            return
        }
        // Copied into a local once, so both branches below see the same value.
        val conversationId = this.conversationId
        ALog.i(TAG, "initData middle, extraInfo:${getLogInfo()}.")
        // Opening with the entity places a local item holding the result fragment in the chat
        // list, using the entity's biz params or MiddleSchoolQA with appId as fallback.
        chatViewModel?.let {
            it.openConversationWithEntity(
                OpenConversationRequest(
                    chatEntity?.bizParams ?: BizParams(
                        bizAppId = appId,
                        bizScenes = BizScenes.MiddleSchoolQA.value.toLong()
                    )
                ),
                LocalContainerItemEntity().apply {
                    // The embedded fragment gets the same argument keys that onCreate reads, so it
                    // resolves the same piece and result.
                    content = SimilarResultFragment().apply {
                        arguments = Bundle().apply {
                            putLong("detection_id", this@SimilarChatInsetFragment.detectionId)
                            putLong("piece_id", this@SimilarChatInsetFragment.pieceId)
                            putLong("result_id", this@SimilarChatInsetFragment.resultId)
                            putInt("index", position)
                            putLong("similar_id", this@SimilarChatInsetFragment.similarId)
                            putLong("page_start_time_stamp", pageStartTime)
                        }
                    }
                    // The message uuid is the result id as a string.
                    baseCardMsg = BaseCardMsg(
                        type = 3000001,
                        message = com.bytedance.im.core.history.ImMessage().apply {
                            uuid = resultId.toString()
                        }
                    )
                }
            )
        }

        // The conversation opens when the id is null or non-zero; only an id of exactly 0 keeps
        // the list hidden and skips the open request.
        if (conversationId == null || conversationId != 0L) {
            // conversationId 为空或不为 0 时显示 chat_list_container 并打开会话
            (findCachedView(R.id.chat_list_container) as CommonChatListContainer?)?.show()
            chatViewModel?.openConversation(
                OpenConversationRequest(
                    chatEntity?.bizParams ?: BizParams(
                        bizAppId = appId,
                        bizScenes = BizScenes.MiddleSchoolQA.value.toLong()
                    ),
                    conversationId,
                )
            )
        }
        // 加载状态已到 START_GOC_DONE 时直接发起请求
        if (isGocDone) {
            // Runs only when the status was already START_GOC_DONE when this method started.
            doSSERequest()
        }
        ALog.i(TAG, "initData end, extraInfo:${getLogInfo()}.")
    }

    /**
     * Records the resume time and pauses auto scrolling briefly after the page comes back.
     */
    override fun onResume() {
        ALog.i(TAG, "onResume start, extraInfo:${getLogInfo()}.")
        super.onResume()
        chatViewModel?.lastUpdateTime = System.currentTimeMillis()
        chatViewModel?.disableAutoScrollFor500ms()
        ALog.i(TAG, "onResume end, extraInfo:${getLogInfo()}.")
    }

    /**
     * Voice playback and its queue are stopped before super.onPause; sent-status tracking is
     * cleared after it.
     */
    override fun onPause() {
        ALog.i(TAG, "onPause start, extraInfo:${getLogInfo()}.")
        chatViewModel?.stopVoiceAndClearAutoSpeechQueue()
        super.onPause()
        chatViewModel?.chatTracker?.clearSentStatuses()
        ALog.i(TAG, "onPause end, extraInfo:${getLogInfo()}.")
    }

    override fun onDestroyView() {
        ALog.i(TAG, "onDestroyView start, extraInfo:${getLogInfo()}.")
        super.onDestroyView()
        ALog.i(TAG, "onDestroyView end, extraInfo:${getLogInfo()}.")
        // Runs last, after the view is destroyed, so no cached view survives into a new hierarchy.
        clearViewCache()
    }

    /**
     * Arguments count as invalid when similar_id was missing or 0, or when index was missing; both
     * onCreate and onPageCreated check this.
     */
    private val isArgumentsInvalid: Boolean
        get() = similarId == 0L || position == -1

    /**
     * The report tag is the solution page's sub-page name for this piece.
     */
    override fun getReportTag(): String {
        return solutionViewModel.getSubPageName(pieceId)
    }

    /**
     * Empty until the view model exists and has had its page set.
     */
    override fun getPageName(): String {
        return chatViewModel?.pageName.orEmpty()
    }

    /**
     * Adds the entity's tracking params, the last message id, the stored conversation id and the
     * entrance type to the base page info; a missing conversation id is reported as the text
     * "null".
     */
    override fun getPageInfo(): TrackParams {
        val pageParams = super.getPageInfo()
        val extra = mutableMapOf<String, Any?>()
        extra.putAll(chatEntity?.trackParams ?: mapOf())
        val lastMessageId = chatViewModel?.chatUIState?.value?.getLastMsgID()
        extra["message_id"] = lastMessageId
        extra["conversation_id"] = (searchResult?.conversationId).toString()
        // Falls back to QaV3, the same value buildChatEntity sets, when no entity exists.
        val entranceType = chatEntity?.bizParams?.qaBizParams?.entranceType ?: EntranceType.QaV3.value
        extra["qa_enter_method"] = entranceType
        return pageParams.addParams(extra)
    }

    override val chatHostProxy: ChatHostProxy?
        get() = componentDelegate.chatHostProxy

    override val componentMap: MutableMap<String, ChatComponent>
        get() = componentDelegate.componentMap

    override val components: MutableList<ChatComponent>
        get() = componentDelegate.components

    /**
     * Forwards to the delegate so chatHostProxy returns the proxy set through attachProxy in
     * onCreate.
     */
    override fun setProxy(proxy: ChatHostProxy) {
        componentDelegate.setProxy(proxy)
    }
}
