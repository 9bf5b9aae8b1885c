/*
 * Hosts the AI chat for one question piece inside a solution screen. initPieceInfo must set the
 * piece, its search result and conversationId before onCreate, because onCreate stores the start
 * time and calls onCreateCallback with that id. initArguments checks the search status, then
 * either shows the empty view with a retry or camera action, or opens the conversation.
 * initObservers handles the conversation status, turns tracker flows into cards, and re-emits the
 * view model's chat flows into the activity's shared question view model, tagged with this piece's
 * id. Delayed main-thread checks for the input bar and for a white screen are cancelled in
 * onDestroy.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardItem
import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardItemEntity
import com.bytedance.edu.tutor.im.common.component.ComponentBuilder
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.solution.CanInputModel
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.utils.Logger
import com.bytedance.im.core.model.ImMessage
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.apm.ApmReporter
import com.bytedance.edu.tutor.EventLogger
import com.bytedance.edu.tutor.account.LoginEntry
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.card.CardHelper
import com.bytedance.edu.tutor.card.LayoutType
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackNode
import com.bytedance.edu.tutor.frontier.IWSChannelManager
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetViewModel
import com.bytedance.edu.tutor.im.business.qaChat.config.InputHeightProvider
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatConfigEvent
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.event.OpenSearchEvent
import com.bytedance.edu.tutor.im.common.card.event.RetryAnswerEvent
import com.bytedance.edu.tutor.im.common.card.similar.event.AggressiveEntryEvent
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHostCallback
import com.bytedance.edu.tutor.im.common.component.ChatListComponent
import com.bytedance.edu.tutor.im.common.component.ComponentDelegate
import com.bytedance.edu.tutor.im.common.component.ComponentUtils
import com.bytedance.edu.tutor.im.common.component.IChatHost
import com.bytedance.edu.tutor.im.common.component.InputEventListener
import com.bytedance.edu.tutor.im.common.component.getComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.QuickBottomComp
import com.bytedance.edu.tutor.im.common.report.FeedbackProvider
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.model.card.ChatCard
import com.bytedance.edu.tutor.im.model.model.InputEvent
import com.bytedance.edu.tutor.im.model.model.MessageUtils
import com.bytedance.edu.tutor.monitor.WhiteScreenMarker
import com.bytedance.edu.tutor.slardar.plugin.FpsMonitor
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.loading.NotAiProblemState
import com.bytedance.edu.tutor.solution.loading.NotRetryState
import com.bytedance.edu.tutor.solution.loading.PieceLoadedState
import com.bytedance.edu.tutor.solution.loading.RetryLoadingState
import com.bytedance.edu.tutor.solution.store.StageEventStore
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.apm.ApmTracker
import com.bytedance.edu.tutor.track.binding.bind
import com.bytedance.edu.tutor.track.helper.TrackHelper
import com.bytedance.edu.tutor.utils.EduLogger
import com.bytedance.edu.tutor.xbridge.idl.event.WrongbookFindSimilarQuestionEvent
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.client.ImCoreManager
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.tutor.guix.view.GuixViews
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.RetryInfo
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import kotlinx.android.synthetic.main.qa_chat_inset_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.max


/**
 * entity supplies the track params, biz params, detection type and createTime read throughout.
 * When it is null, the page name falls back to SinglePageSearch, the login entry becomes null, and
 * BizParams is built from appId with the MiddleSchoolQA scene.
 */
class QAChatInsetFragment(val entity: QAChatEntity? = null) : BaseFragment(), IChatHost {

    companion object {
        private const val TAG = "QAChatInsetFragment"
    }

    /**
     * Created in onCreate. Every use is null-safe, so calls made before onCreate do nothing.
     */
    var viewModel: QAChatInsetViewModel? = null
    var questionPiece: QuestionPiece? = null
    var searchResult: QuestionPieceSearchResult? = null
    /**
     * Called from onCreate and onResume with the current conversationId, which is 0 if
     * initPieceInfo never supplied one.
     */
    var onCreateCallback: ((conversationId: Long) -> Unit)? = null
    var onResumeCallback: ((conversationId: Long) -> Unit)? = null
    /**
     * Taken from the hosting activity in onCreate. It is null when the activity is not an
     * IBaseSolutionActivity, and then all forwarding, regeneration and stage reporting through it
     * do nothing.
     */
    var questionViewModel: BaseQuestionViewModel? = null
    /**
     * 0 means there is no usable conversation: loadPieceConversation then shows a retry view
     * instead of opening the chat.
     */
    var conversationId: Long = 0L
    /**
     * Set right after openConversation is requested in initConversation. reportLoadingTime
     * measures elapsed time from this value.
     */
    var loadStartTime = 0L
    var pendingFlag = false
    /**
     * Filled lazily by getInputBarHeight. 0 means not yet resolved, so a provider that answers 0
     * is asked again on every call.
     */
    private var cachedInputHeight = 0
    private val componentDelegate = ComponentDelegate()
    /**
     * Per-conversation timing records. onCreate writes the start time, and
     * RecommendArrivalCollector reads and updates the record time.
     */
    private val solutionCache =StageEventStore()
    /**
     * Assigned in init from the app info service's aid. It is 0 when the service is missing or the
     * aid is not numeric: "1234" gives 1234, "abc" gives 0.
     */
    var appId: Long

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return GuixViews.wrap(inflater.inflate(layoutId, container, false))
    }

    override val layoutId: Int
        get() = R.layout.qa_chat_inset_layout

    init {
        //获取应用的 AID
        appId =
            ServiceLocator.getService(AppInfoService::class)?.aid?.toLongOrNull() ?: 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ALog.e(TAG, "onCreate,convId:$conversationId")
        // The provider is scoped to this fragment, so each inset fragment gets its own
        // QAChatInsetViewModel. bind attaches this fragment's track helper to it.
        viewModel = ViewModelProvider(this)[QAChatInsetViewModel::class.java].apply {
            bind(TrackHelper.fromFragment(this@QAChatInsetFragment))
        }

        // Components resolve their view model through this callback, which reads the viewModel
        // field at call time, not at bind time.
        ComponentUtils.bind(this, object : ChatHostCallback {
            override fun getViewModel(): BaseIMViewModel? {
                return viewModel
            }

        })
        viewModel?.initContext(requireContext())
        questionViewModel = (context as? IBaseSolutionActivity)?.getQuestionViewModel()
        // The start time is written only when none exists yet for this conversation id, so an
        // earlier value is kept.
        if(solutionCache.getStartTime(conversationId) == null){
            solutionCache.setStartTime(conversationId, System.currentTimeMillis())
        }
        onCreateCallback?.invoke(conversationId)
        // The QA-combine card layout is shown only when the view model reports isQaCombine.
        if (viewModel?.isQaCombine() == true) {
            CardHelper.show(LayoutType.QA_COMBINE)
        }

        EduLogger.log("submit-photo-for-single-question", "QAChatInsetFragment onCreate完成")
    }


    override fun onResume() {
        // The callback runs before super.onResume. The resume time, list resume and refresh run
        // after it.
        onResumeCallback?.invoke(conversationId)
        super.onResume()
        viewModel?.resumeTime = System.currentTimeMillis()
        getComponent<ChatListComponent>()?.onResume()
        viewModel?.refresh()
        (requireActivity() as? IBaseSolutionActivity)?.updateScrollingChild(getChatListView())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        getTrackNode().withParams(
            mapOf(
                "message_id" to viewModel?.chatUIState?.value?.lastMsgID
            )
        )
    }

    override fun onPause() {
        // setActive and the message-id track param are applied before super.onPause. The tracker
        // is paused after it.
        viewModel?.setActive()
        getTrackNode().withParams(
            mapOf(
                "message_id" to viewModel?.chatUIState?.value?.lastMsgID
            )
        )
        super.onPause()
        viewModel?.tracker?.pause()
    }


    override fun onStop() {
        super.onStop()
        // Only in the wrong-book scene is the similar-question event sent. It carries the piece id
        // as text, or an empty string when there is no piece.
        if (viewModel?.isWrongBook() == true) {
            WrongbookFindSimilarQuestionEvent((questionPiece?.pieceId
                ?: "").toString()).send()
        }
    }

    fun initPieceInfo(it: QuestionPiece?, result: QuestionPieceSearchResult?) {
        // Stores the piece and its search result, which dealWithSearchStatus, retryPiece and the
        // reporting methods read later.
        this.questionPiece = it
        this.searchResult = result
        // Prefers the search result's conversation id, then the piece's, then 0. For example, a
        // null result and a piece with conversationId 42 gives 42.
        this.conversationId = result?.conversationId ?: it?.conversationId ?: 0L
        ALog.e(TAG, "initPieceInfo,convId:${conversationId}")

    }

    override fun getSubPageName(): String {
        // Empty string when there is no entity or its track params have no sub_page_name.
        return entity?.trackParams?.get("sub_page_name")?.toString() ?: ""
    }

    override fun getPageName(): String {
        return viewModel?.pageName ?: ""
    }

    override fun getTrackNode(): TrackNode {
        // Each call merges entity's trackParams into the base track node. With no entity, an empty
        // map is merged.
        return super.getTrackNode().withParams(
            mutableMapOf<String, Any?>().also {
                entity?.trackParams?.also { params ->
                    it.putAll(params)
                }
            }
        )
    }

    override fun initComponents() {
        // Conversation id and entry method are added to tracking first. The entry method is 0 when
        // the biz params lack it.
        getTrackNode().withParams(
            mapOf(
                "conversation_id" to conversationId,
                "qa_enter_method" to (entity?.bizParams?.qaBizParams?.entranceType ?: 0)
            )
        )
        chatContainer.also {
            // chatContainer must be a ChatListComponent; otherwise an Exception is thrown before
            // anything is attached.
            if (it !is ChatListComponent) {
                throw Exception("require IChatListComponent")
            }
            it.iChatHost = this
            it.eventDispatcher = getEventDispatcher()
            // Registers the list with this host. initChatEvents and later getComponent lookups
            // find it only after this bind.
            ComponentUtils.bind(this, it)
            it.onListReady = { }
            // Host and dispatcher are set before attach. Chat events are wired after attach.
            it.attach()
            initChatEvents()
        }
        // QuickBottomComp may be absent, and then the visibility refresh is skipped.
        getComponent<QuickBottomComp>()?.refreshVisibility()

    }

    override fun initArguments(bundle: Bundle?) {
        // An explicit page_name argument wins. Otherwise the detection type picks the scene:
        // WrongQuestion gives the wrong-notebook page, and a null type gives SinglePageSearch. The
        // login entry is Normal for Correct, Search for the three search types, and null
        // otherwise, including WrongQuestion.
        viewModel?.initPage(
            arguments?.getString("page_name")
                ?: when (entity?.detectionType) {
                    DetectionType.Correct -> ChatScene.Correction.pageName

                    DetectionType.MultiQuestion -> ChatScene.WholePageSearch.pageName

                    DetectionType.WrongQuestion -> ChatScene.WrongNoteBook.pageName

                    DetectionType.SimilarQuestion -> ChatScene.SimilarChat.pageName

                    else -> ChatScene.SinglePageSearch.pageName
                },
            when (entity?.detectionType) {
                DetectionType.Correct -> LoginEntry.Normal

                DetectionType.SingleQuestion,
                DetectionType.MultiQuestion,
                DetectionType.SimilarQuestion,
                -> LoginEntry.Search

                else -> null
            }

        )
        // trackParams and qaBizParams are copied to the view model before the conversation is
        // loaded.
        viewModel?.trackParams = entity?.trackParams
        viewModel?.qaBizParams = entity?.bizParams?.qaBizParams
        // slardar fps 采集
        FpsMonitor("${viewModel?.pageName}_FPS").bindLifecycle(this.lifecycle)
        //先拿搜题状态，后拿conversationId
        loadPieceConversation()
    }

    //拉取当前piece的会话
    private fun loadPieceConversation() {
        // When the status does not allow loading, dealWithSearchStatus has already shown the empty
        // view and reported the stage.
        if (!dealWithSearchStatus()) return
        ALog.e(TAG, "loadPieceConversation,convId:$conversationId")
        // A passing status with no conversation id hides the chat. The retry action regenerates
        // the piece as ERROR_RETRY and logs a fail_try_again click.
        if (conversationId == 0L) {
            chatContainer?.hide()

            chat_empty_view?.show()
            chat_empty_view
                .setState(RetryLoadingState) {//中间步骤获取 resultId 失败
                    ALog.e(TAG, "没有有效的conId，点击重试retryPiece}")
                    retryPiece(RegenerateType.ERROR_RETRY)
                    // reportSearchParams fills this JSON in place before it is logged as
                    // click_button.
                    val data = JSONObject()
                    questionViewModel?.reportSearchParams(data, "fail_try_again")
                    EventLogger.logEvent("click_button", data)
                }
        } else {
            initConversation()
        }
    }

    //重新生成答案
    fun retryPiece(type: RegenerateType, searchType: SearchContentType? = null, retryInfo: RetryInfo? = null) {
        // Forwards the current piece to regeneratePiece. searchType and retryInfo stay null on the
        // error-retry paths and are set only for RE_ANSWER.
        ALog.e(TAG, "retryPiece,type:$type,searchType:$searchType,retryInfo:$retryInfo")
        questionViewModel?.regeneratePiece(questionPiece, type, searchType, null, retryInfo)
    }

    private fun initConversation() {
        EduLogger.log("submit-photo-for-multi-questions", "开始initConversation")
        EduLogger.log("submit-photo-for-single-question", "开始initConversation")
        chatContainer?.show()
        // clearPreMessage is true here. Without entity biz params, BizParams is built from appId
        // and the MiddleSchoolQA scene.
        viewModel?.openConversation(
            OpenConversationRequest(
                entity?.bizParams
                    ?: BizParams(this.appId,BizScenes.MiddleSchoolQA.value),
                conversationId,
                clearPreMessage = true
            )
        )
        // Stamped after the open request, so reportLoadingTime covers the time from request to
        // SUCCESS.
        loadStartTime = System.currentTimeMillis()
        // Seeds the list with one empty ChatCard, then asks for conversation-level feedback on the
        // question resource.
        viewModel?.addCards(listOf(ChatCard()))
        viewModel?.requestFeedback(
            FeedbackType.Conversation,
            ResourceType.Question
        )
    }

    //动态高度时，修补高度
    fun getExtraOffset(): Int {
        // Always 0, so the input spacer height is just the inset height minus the input bar
        // height.
        return 0
    }

    fun getChatListView():View?{
        // Null before the view exists or when the container has no scrollable info. onResume hands
        // this view to the activity as its scrolling child.
        return chatContainer?.scrollableInfo?.recyclerView
    }

    private fun initChatEvents(){

        // RetryAnswerEvent goes to the view model and then regenerates the piece as RE_ANSWER with
        // OCR text. OpenSearchEvent goes to the view model and then to the activity's openSearch.
        // AggressiveEntryEvent skips the view model. Every other event goes only to the view
        // model.
        getComponent<ChatListComponent>()?.setInputEventListener(object : InputEventListener {
            override fun onEvent(event: InputEvent) {
                if (event is RetryAnswerEvent) {
                    viewModel?.handleEvent(event)
                    retryPiece(RegenerateType.RE_ANSWER, SearchContentType.OcrText, event.retryInfo)
                } else if (event is OpenSearchEvent) {
                    viewModel?.handleEvent(event)
                    (this@QAChatInsetFragment.context as? IBaseSolutionActivity)?.apply {
                        openSearch(event.searchType, event.query, event.resultId, event.extra)
                    }
                }
                else if (event is AggressiveEntryEvent) {
                    context?.let {
                        // The count is the item id list size when present, else quesNum, else 0.
                        // For example, three ids gives 3 even if quesNum is 5.
                        questionViewModel?.gotoSimilarQuestion(it, "aggressive_entry", event.data.itemIdList?.size
                            ?: (event.data.quesNum ?: 0))
                    }
                } else {
                    viewModel?.handleEvent(event)
                }
            }

        })
    }

    // 列表首条消息已完整返回、不在加载中且不是用户发送时为 true
    fun isAnalysisStreaming(): Boolean {
        // With no view model, no list, or an empty list, there is no first message and the result
        // is false.
        val baseCardMsg = viewModel?.chatUIState?.value?.chatEntityList?.firstOrNull()?.baseCardMsg
            ?: return false
        val transferType = baseCardMsg.transferEntity?.transferType
        val isComplete = MessageUtils.isComplete(baseCardMsg)
        val isAILoading = baseCardMsg.type == 3
        val isSendByUser = baseCardMsg.isSendByUser()
        // Any one of these is enough to make the result false: streaming transfer, an incomplete
        // message, type 3, or a message sent by the user.
        val needReportUnread = transferType == TransferType.Streaming || !isComplete || isAILoading || isSendByUser
        ALog.d(
            "UnreadManager",
            "isAnalysisStreaming needReportUnread=$needReportUnread transferType=$transferType" +
                " isComplete=$isComplete isAILoading=$isAILoading isSendByUser=$isSendByUser" +
                " msg=${baseCardMsg.toString().take(50)}..."
        )
        return !needReportUnread
    }


    fun getInputBarHeight(): Int {
        if (cachedInputHeight > 0) return cachedInputHeight
        // The hosting context acts as the provider. If it is not an InputHeightProvider, the
        // height stays 0 and is looked up again next time.
        val inputHeightProvider = context as? InputHeightProvider
        cachedInputHeight = inputHeightProvider?.getInputHeight(conversationId) ?: 0
        return cachedInputHeight
    }


    /**
     * 处理搜题状态，返回 true 时继续加载会话
     */
    private fun dealWithSearchStatus(): Boolean {
        // The search result's status takes precedence over the piece's status.
        val searchStatus = searchResult?.searchStatus ?: questionPiece?.searchStatus
        ALog.e(TAG, "触发 dealWithSearchStatus =============== ${searchStatus?.value},conId:$conversationId")
        // Only statuses outside the three handled groups count as success. Null is grouped with
        // LLMErr and Unknown and offers a regeneration retry.
        when (searchStatus) {
            SearchStatus.NotAIProblemSolving -> {
                // Not an AI problem: the empty view offers only reopening the camera, never
                // regeneration.
                chat_empty_view?.apply {
                    show(); setState(NotAiProblemState) {
                    (this@QAChatInsetFragment.context as? IBaseSolutionActivity)?.openCamera()
                    ALog.e(TAG, "go to camera:NotAIProblemSolving,conId:$conversationId")
                }
                }
                questionViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, "intention_recognition_error")

                return false
            }

            SearchStatus.NoContent -> {//无内容
                // No content: like the case above, only the camera is offered, and the stage is
                // reported as fail_not_retry.
                chat_empty_view?.apply {
                    show()
                    setState(NotRetryState) {//重拍
                        (this@QAChatInsetFragment.context as? IBaseSolutionActivity)?.openCamera()
                        ALog.e(TAG, "go to camera:NoContent,conId:$conversationId")
                    }
                }

                questionViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, "fail_not_retry")

                return false
            }


            null, SearchStatus.LLMErr, SearchStatus.Unknown -> { //没有状态或报错
                chat_empty_view?.show()
                chat_empty_view
                    ?.setState(RetryLoadingState) {//中间步骤获取 resultId 失败
                        retryPiece(RegenerateType.ERROR_RETRY)
                    }

                questionViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, "fail_overall_retry")

                return false
            }

            else -> {
                ALog.e(TAG, "status校验成功,conId:$conversationId")
                EduLogger.log("submit-photo-for-single-question", "load result id")
                questionViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, "success")

                return true
            }


        }

    }

    /**
     * Bound to the main looper, so the delayed checks touch views on the UI thread. onDestroy
     * drops every pending callback.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun scheduleWhiteScreenCheck() {
        // Runs checkWhiteScreen 3000 ms later. It is scheduled once per SUCCESS emission.
        mainHandler.postDelayed({
            checkWhiteScreen()
        }, 3000)
    }

    private fun checkWhiteScreen() {
        // Only the connection state of the channel is read, for the log and the reports.
        val wsClient = ServiceLocator.getService(IWSChannelManager::class)
            ?.getChannel(2)
        val wsConnected = wsClient?.isConnected() ?: false
        ALog.i(TAG, "current ui item ${viewModel?.chatUIState?.value?.chatEntityList?.size} \n" +
                "current message ${viewModel?.messageDriver?.messages()?.size}\n" +
                "current lifecycle ${lifecycle.currentState}\n" +
                "current ws channel $wsConnected\n")
        // Counts as a white screen only when the message driver reports an empty list. A missing
        // view model or driver gives null, which is not treated as empty.
        if (viewModel?.messageDriver?.messages()?.isEmpty() == true) {
            ALog.e(TAG, "白屏----------------")
            // The same four fields go to two report channels. The map substitutes 0 or empty
            // strings for missing values, while the JSON object receives the raw values.
            ApmTracker.reportMap("result_white_screen", mapOf(
                "detection_type" to (entity?.detectionType?.value ?: 0),
                "did" to (ServiceLocator.getService(AppInfoService::class)?.getDeviceId() ?: ""),
                "conversation_id" to (viewModel?.conversationId ?: ""),
                "is_ws_connected" to wsConnected,
            ))
            val jsonObject = JSONObject()
            jsonObject.put("detection_type", entity?.detectionType?.value)
            jsonObject.put("conversation_id", viewModel?.conversationId)
            jsonObject.put("did", ServiceLocator.getService(AppInfoService::class)?.getDeviceId())
            jsonObject.put("is_ws_connected", wsConnected)
            ApmReporter.report("result_white_screen", jsonObject, null, null)
            WhiteScreenMarker.mark("result_white")
        }
    }

    override fun initObservers() {
        // Binds this host's components to the view model before any observer below can deliver a
        // value.
        viewModel?.let { ComponentUtils.bind(this, this, it) }
        // This observer runs on every SUCCESS emission, so the load report, config event, input
        // fallback and white-screen check repeat each time.
        viewModel?.conversationStatus?.observe(this) {
            when (it) {
                ConversationStatus.SUCCESS -> {
                    ALog.e(TAG, "conversation success,convId:$conversationId")
                    // This runs only when the entity has a createTime that is not 0.
                    // loading_time is measured from createTime.
                    if((entity?.createTime ?: 0L) != 0L){
                        viewModel?.reporter?.reportLoad(
                            mutableMapOf(
                                "search_id" to entity?.bizParams?.qaBizParams?.searchId,
                                "query_id" to questionPiece?.detectionId,
                                "photo_search_result_id" to entity?.bizParams?.qaBizParams?.resId,
                                "photo_search_subject" to entity?.bizParams?.qaBizParams?.subject,
                                "photo_search_grade" to entity?.bizParams?.qaBizParams?.department,
                                "loading_type" to "frame_loading",
                                "loading_time" to (System.currentTimeMillis() - (entity?.createTime ?: 0L))
                            )
                        )
                    }
                    // The empty view is reset to the loaded state and hidden. The view model then
                    // gets a config event built from entity, which may be null.
                    chat_empty_view.setState(
                        PieceLoadedState)
                    chat_empty_view.hide()
                    viewModel?.handleEvent(QAChatConfigEvent(entity))
                    viewModel?.reporter?.reportSuccess(hashMapOf<String, Any>())
                    getTrackNode().withParams(
                        mapOf("conversation_id" to viewModel?.conversationId,
                            "qa_enter_method" to (entity?.bizParams?.qaBizParams?.entranceType ?: 0)
                        )
                    )
                    // 5 秒后输入框仍未就绪时，主动拉取会话兜底
                    mainHandler.postDelayed({
                        // inputStatus pairs a conversation id string with a ready flag. The
                        // refresh runs only when that pair still refers to this conversation and
                        // is not ready; for example, ("42", false) with conversationId 42 triggers
                        // it.
                        viewModel?.inputStatus?.value?.let { status ->
                            val convId = conversationId.toString()
                            if (status.first == convId && !status.second) {
                                ALog.e(TAG, "输入框触发兜底逻辑 conId=$convId")
                                ImCoreManager.getInstance().refreshConversation(convId)
                            }
                        }
                    }, 5000)

                    EduLogger.log("submit-photo-for-multi-questions", "Conversation页面加载完成")
                    EduLogger.log("submit-photo-for-single-question", "Conversation页面加载完成")
                    ApmTracker.report("result_conversation_open_success")
                    scheduleWhiteScreenCheck()
                }

                ConversationStatus.FAILED -> {
                    ALog.e(TAG, "conversation failed,convId:$conversationId")
                    // Failure only shows the retry view, which regenerates the piece as
                    // ERROR_RETRY. The chat container is left as it is.
                    chat_empty_view.show()
                    chat_empty_view.setState(RetryLoadingState) {
                        retryPiece(RegenerateType.ERROR_RETRY)
                    }


                }

                else -> {

                }
            }
        }

        (viewModel as? FeedbackProvider)?.getFeedbackData()?.observe(this) {
            getComponent<ChatListComponent>()?.
            setFeedbackCallback { }

        }


        viewModel?.inputSpaceHeight?.observe(this) {
            // The spacer is the inset height minus the input bar height and the extra offset,
            // clamped at 0. For example, 300 with a 120 bar gives 180, and 100 gives 0.
            val barHeight = getInputBarHeight()
            ALog.e("CommonInputContainer", "newHeight=${getInputBarHeight()}")
            activity
            inputSpace.setHeight(max(it - barHeight - getExtraOffset(), 0))
        }
        lifecycleScope.launch {
            viewModel?.inputStateFlow?.collect { }
        }

        // Each bound item is tagged with this fragment's piece id before being re-emitted into the
        // shared question view model, so listeners can tell pieces apart. Only qaChatFlow drops
        // items from other conversations. The qa and tip flows also post the current extra offset
        // first.
        viewModel?.bindFlows(
            qaChatFlow = {
                if(it.conversationId != conversationId.toString())return@bindFlows
                viewModel?.extraOffset?.postValue(getExtraOffset())
                it.pieceId = questionPiece?.pieceId

                questionViewModel?.qaChatFlow?.emit(it)
            },
            chatTipFlow = {
                viewModel?.extraOffset?.postValue(getExtraOffset())

                it.pieceId = questionPiece?.pieceId
                questionViewModel?.chatTipFlow?.emit(it)
            },
            chatAnswerFlow = {
                it.pieceId = questionPiece?.pieceId
                questionViewModel?.chatAnswerFlow?.emit(it)
            },
            chatItemFlow = {
                it.pieceId = questionPiece?.pieceId
                questionViewModel?.chatItemFlow?.emit(it)
            }
        )

        // The status flow is deduplicated by equality, mapped to its streaming entity, stripped of
        // nulls and turned into a card on Dispatchers.Default. The collect block, and so
        // updateCard, runs in lifecycleScope on the main dispatcher.
        lifecycleScope.launch {

            viewModel?.tracker?.let { tracker ->
                //收拢流
                tracker.statusFlow
                    .distinctUntilChanged { old, new -> old == new }
                    .map { tracker.findStreamingEntity(it) }
                    .filterNotNull()
                    //卡片组装
                    .map { it.toCard() }
                    .flowOn(Dispatchers.Default)
            }?.collect {
                //分发
                viewModel?.updateCard(it)
            }
        }
        // Same pipeline on messageFlow for answer entities, without deduplication.
        lifecycleScope.launch {

            viewModel?.tracker?.let { tracker ->
                tracker.messageFlow
                    .map { tracker.findAnswerEntity(it) }
                    .filterNotNull()
                    //卡片组装
                    .map { it.toCard() }
                    .flowOn(Dispatchers.Default)
            }?.collect {
                viewModel?.updateCard(it)
            }
        }

        // A second, independent collector of messageFlow, using findWsAnswerEntity. Both
        // collectors feed updateCard, so one message can produce cards from either path.
        lifecycleScope.launch {
            viewModel?.tracker?.let { tracker ->
                //收拢流
                tracker.messageFlow
                    .map { tracker.findWsAnswerEntity(it) }
                    .filterNotNull()
                    //卡片组装
                    .map { it.toCard() }
                    .flowOn(Dispatchers.Default)
            }?.collect {
                //分发
                viewModel?.updateCard(it)
            }
        }

        // A second observer on the same LiveData. Each SUCCESS launches reportLoadingTime, whether
        // or not entity has a createTime.
        viewModel?.conversationStatus?.observe(this){
            if (it != ConversationStatus.SUCCESS) return@observe
            lifecycleScope.launch {
                reportLoadingTime()
            }
        }
    }

    fun reportLoadingTime() {
        // The result id prefers the search result's id, then the piece's first result id, and is
        // null when neither exists.
        val id: Long? = searchResult?.resultId
            ?: questionPiece?.resultIds?.firstOrNull()
        val data = JSONObject()
        questionViewModel?.reportSearchParams(data, null, id, questionPiece?.pieceId)
        data.put("item_type", "similar_question_enter")
        // Elapsed time since initConversation stamped loadStartTime. For example, opening at 10000
        // and succeeding at 12500 gives 2500.
        data.put("loading_time", (System.currentTimeMillis() - loadStartTime))
        EventLogger.logEvent("loading_time", data)
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null) // Clean up handler to avoid memory leaks
        super.onDestroy()
    }

    override fun setChatCallback(callback: ChatHostCallback) {
        // Each host method below only delegates to componentDelegate, wrapped in MethodCollector
        // in and out calls with a fixed id.
        MethodCollector.i(47157)
        componentDelegate.setChatCallback(callback)
        MethodCollector.o(47157)
    }

    override fun getChildComponents(): List<ChatComponent> {
        MethodCollector.i(46962)
        val components = componentDelegate.getChildComponents()
        MethodCollector.o(46962)
        return components
    }

    override fun getEventDispatcher(): InputEventListener {
        MethodCollector.i(47073)
        val dispatcher = componentDelegate.getEventDispatcher()
        MethodCollector.o(47073)
        return dispatcher
    }

    override fun getComponentMap(): MutableMap<String, ChatComponent> {
        MethodCollector.i(46999)
        val componentMap = componentDelegate.getComponentMap()
        MethodCollector.o(46999)
        return componentMap
    }

    override fun getChatCallback(): ChatHostCallback {
        MethodCollector.i(47191)
        val callback = componentDelegate.getChatCallback()
        MethodCollector.o(47191)
        return callback
    }

    private val openChatAction = {
        solutionViewModel?.run {
            openConversation(
                OpenConversationRequest(
                    entity?.bizParams ?: BizParams(
                        appId,
                        BizScenes.MiddleSchoolQA.value,
                    ),
                    conversationId
                )
            )
        }
        loadStartTime = System.currentTimeMillis()
    }

    private suspend fun emitInputText() {
        questionViewModel?.inputMessageFlow?.emit(solutionViewModel?.inputText ?: "")
    }

    private val initComponentAction = { builder: ComponentBuilder ->
        builder.ui { enableInput = false }
    }

    private fun firstAiCardIndex(list: List<BaseCardItemEntity<*>>): Int {
        return list.indexOfFirst { it is AiCardItem }
    }

    // 处理推荐题目到达外部监听
    inner class RecommendArrivalCollector : FlowCollector<AiCardItemEntity> {

        /**
         * Reports the recommendation load only when the message's mount widget has options, no
         * record exists for the conversation, and a record time was stored. The cost is now minus
         * that time, and the record time is then reset to now.
         */
        override suspend fun emit(value: AiCardItemEntity) {
            val resultId = searchResult?.resultId ?: questionPiece?.resultIds?.firstOrNull()
            val conId = conversationId
            val equalRecord = value.baseCardMsg.mountWidget?.options?.isNotEmpty() ?: false
            if (equalRecord && solutionCache.getRecord(conId) == null) {
                val openTime = solutionCache.getRecordTime(conId)
                if (openTime != null) {
                    val consumeTime = System.currentTimeMillis() - openTime
                    Logger.log("推荐问题到达 conId = $conId，距离tab切换 ${consumeTime}")
                    questionViewModel?.reportLoadingTime(
                        loadingStage = LoadingStage.RECOMMEND_LOAD,
                        result = "success",
                        resultId = resultId,
                        costTime = consumeTime
                    )

                    solutionCache.setRecordTime(conId, System.currentTimeMillis())
                }
            }
        }

    }

    /**
     * Maps each ImMessage to an AiCardItemEntity using the tracker's view model card entity
     * factory. Any other entity type, or a missing view model or factory, becomes null.
     */
    inner class MessageMappingFlow(
        private val flow: Flow<ImMessage>,
        private val chatTracker: ChatTracker
    ) : Flow<AiCardItemEntity?> {

        override suspend fun collect(collector: FlowCollector<AiCardItemEntity?>) {
            flow.collect(MessageMappingCollector(collector, chatTracker))
        }

        inner class MessageMappingCollector(
            private val collector: FlowCollector<AiCardItemEntity?>,
            private val chatTracker: ChatTracker
        ) : FlowCollector<ImMessage> {
            override suspend fun emit(value: ImMessage) {
                collector.emit(
                    chatTracker.imViewModel?.cardEntityFactory()?.createEntity(value) as? AiCardItemEntity
                )
            }
        }

    }

    inner class CardEntityFlow(private val originFlow: Flow<AiCardItemEntity?>) :
        Flow<AiCardItemEntity> {

        override suspend fun collect(collector: FlowCollector<AiCardItemEntity>) {
            // The non-null cast throws on a null item, so the source flow must already be free of
            // nulls.
            originFlow.collect {
                collector.emit(it as AiCardItemEntity)
            }
        }

    }


    // 处理当前会话是否允许输入 外部传入
    inner class CanInputCollector : FlowCollector<Pair<String, Boolean>> {

        override suspend fun emit(value: Pair<String, Boolean>) {
            // Only this fragment's conversation passes. Because the id matched
            // conversationId.toString(), the toLong below parses it, e.g. "42" becomes 42.
            if (value.first != conversationId.toString()) return
            questionViewModel?.canInputFlow?.emit(
                CanInputModel(
                    pieceId = questionPiece?.pieceId,
                    conId = value.first?.toLong(),
                    canInput = value.second
                )
            )
        }

    }
}
