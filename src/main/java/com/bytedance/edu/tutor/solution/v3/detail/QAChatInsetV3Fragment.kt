/*
 * Shows one searched question piece as a chat. It checks the piece's search status and result id,
 * and shows a no-solution, not-a-question or retry state when either check fails; otherwise it
 * opens a conversation whose first item embeds a QuestionResultFragment for the piece.
 * initPieceInfo supplies the piece, result and entity, onCreate builds the fragment-scoped chat
 * view model and reads the shared solution view model from the hosting context, initViews wires
 * the list components, and onPageCreated runs the checks and starts loading. Observers on the chat
 * view model drive rendering, conversation-success bookkeeping and the list's bottom margin, while
 * resume, pause and hidden changes report the piece's visibility to the solution view model.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.card.LayoutPreloader
import com.bytedance.edu.tutor.card.LayoutType
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.business.qaChat.config.IndexResolver
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntityHolder
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.card.items.local.LocalContainerItemEntity
import com.bytedance.edu.tutor.im.common.card.message.RichTextCardMsg
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.component.subComponent.QuickBottomView
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.NotQuestion
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionResultModel
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionResultResumeModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEStartEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.v3.QuestionResultFragment
import com.bytedance.edu.tutor.solution.v3.component.QuestionResultAutoScrollComponent
import com.bytedance.edu.tutor.slardar.plugin.PageFpsTracker
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.track.state.TraceStateProvider
import com.bytedance.edu.tutor.track.exposure.setExposureStateHelper
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.im.core.history.ConversationManager
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.RetryInfo
import hippo.api.common.question_search_common.kotlin.SearchContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * @Description 输入框+消息列表的模块
 */
class QAChatInsetV3Fragment : BaseFragment(),ChatHost {

    companion object {
        private const val TAG = "QAChatInsetV3Fragment"
    }
    /**
     * Holds the component list, map, dispatcher and proxy that the ChatHost overrides at the end
     * of the class return, so every component registered through addComponent or found through
     * componentMap lives in this one store.
     */
    private val componentHost: ChatComponentHost = ChatComponentHost()
    /**
     * Cache for inputHeight; 0 means not yet resolved, so a resolver that returns 0 is asked again
     * on the next call.
     */
    private var cachedInputHeight: Int = 0
    /**
     * Filled by initPieceInfo; while it is 0, loadPieceInfo does not call initConversation.
     */
    var conversationId : Long = 0L
    //作业的聊天模块 VM
    private var qaChatVM: QAChatInsetV3VM ?=null
    /**
     * Supplies detection type, track params, biz params and create time; every read falls back to
     * a default when it is null.
     */
    private var qaChatEntity: QAChatEntity ?=null
    var questionPiece: QuestionPiece ?=null
    var searchResult: QuestionPieceSearchResult ?=null
    //share viewmodel
    var solutionVM : BaseSolutionVM? =null
    /**
     * Evaluated when the fragment is constructed: the app id text from AppInfoService parsed as a
     * Long, or 0 when the service is missing or the text is not numeric; used as bizAppId in the
     * fallback BizParams.
     */
    private  val appId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull()?:0L
    /**
     * Owned by the activity rather than this fragment, so the SSE start events emitted here and
     * the error events collected here go through the activity's single StreamingVM.
     */
    private val streamingVM: StreamingVM by viewModels<StreamingVM>(ownerProducer = { requireActivity() })
    private val orientationAdaptVM : OrientationAdaptVM by activityViewModels<OrientationAdaptVM>()
    /**
     * Runs the delayed input check posted on conversation success; onDestroy removes all its
     * pending callbacks, so that check cannot fire after the fragment is destroyed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Reset to false each time onPageCreated starts loading a piece that passed both checks.
     */
    private var dataReady = false
    /**
     * When true, calcExtraSpace reserves extra bottom space, except for wrong-question entities.
     */
    var showExtraSpace:Boolean = false
    /** Whether the entrance of the shown search result is visible. */
    var isEntranceVisible: Boolean = false
    /** Set once a correcting piece's result has been loaded. */
    var pieceCorrectionHandled: Boolean = false

    /**
     * 计算底部留白
     */
    private fun calcExtraSpace(): Int{
        // Example: showExtraSpace true with a Correct entity gives dpToPx(52); showExtraSpace
        // false or a WrongQuestion entity gives 0. A null entity counts as not WrongQuestion.
        return if(showExtraSpace && qaChatEntity?.detectionType != DetectionType.WrongQuestion){
            dpToPx(52)
        }else 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }



    override fun onResume() {
        super.onResume()
        qaChatVM?.apply {
            lastUpdateTime = System.currentTimeMillis()
        }
        qaChatVM?.disableAutoScrollFor500ms()
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            // The list is offered as the scroll anchor only while this fragment is shown; a
            // fragment that resumes while hidden publishes it later from onHiddenChanged.
            if(!isHidden){
                solutionVM?.anchorViewFlow?.emit(scrollableView())
            }
        }
        lifecycleScope.safeLaunch {
            // Marks this piece and result pair as in front; onPause sends the same pair with
            // false, and onHiddenChanged sends it with the inverse of hidden.
            solutionVM?.questionResultResumeFlow?.emit(QuestionResultResumeModel(QuestionResultModel(questionPiece?.pieceId ,searchResult?.resultId), true))
        }
        solutionVM?.trackSubpageEnter(questionPiece?.pieceId, context)
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Records the last message id into page info once the view is gone, as onPause also does;
        // the value is null when the view model has no UI state.
        getPageInfo().addParams(mapOf("message_id" to  qaChatVM?.chatUIState?.value?.getLastMsgID()))
    }

    override fun onPause() {
        // The view model is paused and the message id recorded before super.onPause; sent statuses
        // are cleared and the subpage leave is tracked after it.
        qaChatVM?.onPagePause()
        getPageInfo().addParams(mapOf("message_id" to  qaChatVM?.chatUIState?.value?.getLastMsgID()))
        super.onPause()
        qaChatVM?.chatTracker?.clearSentStatuses()
        solutionVM?.trackSubpageLeave(questionPiece?.pieceId, context)
        lifecycleScope.safeLaunch {
            solutionVM?.questionResultResumeFlow?.emit(QuestionResultResumeModel(QuestionResultModel(questionPiece?.pieceId ,searchResult?.resultId), false))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ALog.e(TAG,"onCreate,convId:$conversationId")
        // ViewModelProvider(this) scopes the chat view model to this fragment, so each piece
        // fragment keeps its own conversation state; both flags are set false before any view or
        // observer exists.
        qaChatVM = ViewModelProvider(this)[QAChatInsetV3VM::class.java].apply {
            isNewConversation = false
            isInitialLoad = false
            setExposureStateHelper(
                TraceStateProvider.get(this@QAChatInsetV3Fragment)
            )
        }
        // The proxy reads qaChatVM on every call, so components that reach the view model through
        // the host get the instance created just above.
        attachProxy(object : ChatHostProxy {
            override fun getViewModel():  BaseIMViewModel?{
                return qaChatVM
            }
        })

        // solutionVM is taken from the hosting context only when it implements ModuleHost;
        // otherwise it stays null and every solutionVM call in this class is skipped by the safe
        // calls.
        val host = context as? ModuleHost
        solutionVM = host?.getSolutionViewModel()
        // Reads the values from initPieceInfo, so that call has to come before onCreate; otherwise
        // the posted pair is null to null.
        solutionVM?.pieceResultLiveData?.value = questionPiece?.pieceId to searchResult?.resultId
        // The QA_COMBINE_NEW layout is preloaded only when the view model reports a valid account.
        if(qaChatVM?.validAccount() == true){
            LayoutPreloader.preloadForLayout(LayoutType.QA_COMBINE_NEW)
        }
        ProgressTimer.mark("submit-photo-for-single-question", "QAChatInsetFragment onCreate完成")
    }



    /**
     * Stores the piece, its search result and the entity for the later lifecycle steps. The
     * conversation id comes from the result first, then the piece, then 0; for example, a null
     * result and a piece with conversationId 42 give 42, while a result carrying 7 wins over any
     * piece value.
     */
    fun initPieceInfo(pieceInfo: QuestionPiece?,result:QuestionPieceSearchResult?,params:QAChatEntity?){
        this.questionPiece = pieceInfo
        this.searchResult = result
        this.qaChatEntity = params
        this.conversationId = result?.conversationId ?: pieceInfo?.conversationId ?: 0L
        ALog.e(TAG,"initPieceInfo,convId:${conversationId},pieceInfo:$pieceInfo")
    }

    override fun getReportTag(): String {
        // Uses the sub_page_name entry of the entity's track params as text, or an empty string
        // when the entity or the entry is missing.
        return qaChatEntity?.trackParams?.get("sub_page_name")?.toString() ?: ""
    }

    override fun getPageName(): String {
        return qaChatVM?.pageName ?: ""
    }

    override fun getPageInfo():TrackParams{
        // Merges a mutable copy of the entity's track params, or an empty map, into the base page
        // info and returns it; every addParams call in this class goes through here.
        return super.getPageInfo().addParams((qaChatEntity?.trackParams ?: emptyMap<String,Any?>()).toMutableMap())
    }

    override fun initViews() {
        // conversation_id here is the value from initPieceInfo; the SUCCESS observer later writes
        // the view model's id under the same key. qa_enter_method defaults to 0.
        getPageInfo().addParams(mapOf("conversation_id" to conversationId,"qa_enter_method" to (qaChatEntity?.bizParams?.qaBizParams?.entranceType ?: 0)))
        val card = view?.findViewById<CommonChatListContainer>(R.id.lu)
        // A missing view, or one that is not a CardListComponent, throws here, so the layout's lu
        // view has to be a CardListComponent.
        if (card !is CardListComponent) {
            throw Exception("require IChatListComponent")
        }
        // The card gets its host and dispatcher before it is registered, configured and
        // initialized, in that order.
        card.setIChatHost(this)
        card.setEventDispatcher(eventDispatcher)
        addComponent(card)
        card.configure(ComponentInitializer)
        card.onInitialize()

        val container = view?.findViewById<CommonChatListContainer>(R.id.lu)

        // The auto-scroll component is added only when the container exposes a recycler view; it
        // shares this host and dispatcher.
        container?.recyclerView?.let {
            val scrollComponent = QuestionResultAutoScrollComponent(it).apply {
                setIChatHost(this@QAChatInsetV3Fragment)
                setEventDispatcher(this@QAChatInsetV3Fragment.eventDispatcher)
            }
            addComponent(scrollComponent)
            scrollComponent.onInitialize()
        }

        // Runs after both components are registered, because initCardListComponent looks the card
        // up among them.
        initCardListComponent()
        // Looks up componentMap by class name first; if there is no entry, the first
        // QuickBottomView in components is cached under that name. When none exists, the update is
        // skipped.
        val quickBottomView = (componentMap[QuickBottomView::class.java.name] as? QuickBottomView)
            ?: components.firstOrNull { it is QuickBottomView }?.also {
                componentMap[QuickBottomView::class.java.name] = it
            } as? QuickBottomView
        quickBottomView?.updateQuickBottom()
        // Requests conversation feedback for the question resource identified by the piece and
        // result ids.
        qaChatVM?.getFeedBack(
            FeedbackType.Conversation,
            ResourceType.Question,
            questionPiece?.pieceId,
            searchResult?.resultId
        )
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        // A page_name argument wins; otherwise the detection type picks the scene, and an unlisted
        // or null type falls back to SinglePageSearch.
        qaChatVM?.setPage(arguments?.getString("page_name") ?: when(qaChatEntity?.detectionType){
            DetectionType.Correct -> ChatScene.Correction.pageName
            DetectionType.SingleQuestion -> ChatScene.SinglePageSearch.pageName
            DetectionType.MultiQuestion ->  ChatScene.WholePageSearch.pageName
            DetectionType.WrongQuestion -> ChatScene.WrongNoteBook.pageName
            DetectionType.SimilarQuestion -> ChatScene.SimilarChat.pageName
            else -> ChatScene.SinglePageSearch.pageName
        },when(qaChatEntity?.detectionType){
            DetectionType.SingleQuestion -> VisitorModeType.HomeworkCorrectRecClick
            DetectionType.Correct -> VisitorModeType.PicSearchRecClick
            DetectionType.MultiQuestion ->   VisitorModeType.HomeworkCorrectRecClick
            DetectionType.SimilarQuestion -> VisitorModeType.HomeworkCorrectRecClick
            else -> null
        })
        qaChatVM?.customParams=qaChatEntity?.trackParams
        qaChatVM?.qaBizParams=qaChatEntity?.bizParams?.qaBizParams
        // These three values come from the shared solution view model, not from the entity.
        qaChatVM?.entranceType= solutionVM?.defaultIndex
        qaChatVM?.detectionType=solutionVM?.detectionType
        qaChatVM?.operationType=solutionVM?.operationType
        // The FPS tracker is named after the page name set above and follows this fragment's
        // lifecycle.
        val pageFpsTracker = PageFpsTracker("${qaChatVM?.pageName}_FPS")
        pageFpsTracker.bindLifecycle(lifecycle)
        // The loading container is typed by the entity's detection type before any status is
        // shown.
        view?.findViewById<PageLoadingContainer>(R.id.lc)?.initType(qaChatEntity?.detectionType,false,false)

        // Because of &&, checkResultId runs only after the status check passes, so at most one
        // failure state is shown; on failure nothing is loaded here, and the buttons of the shown
        // state take over.
        if (checkSearchStatus() && checkResultId()) {
            // With async OneTex parsing on and the view model not yet enabled, the loading state
            // stays up until the ONETEX_RENDER_SUCCESS observer handles it.
            if(LatexFeatureFlags.isOnetexAsyncParseEnabled() && qaChatVM?.enabled != true){
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.show()
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.updateLoadingStatus(Loading)
            }
            dataReady = false
            // When the solution view model answers true, the piece is not loaded now: the
            // correcting animation shows, and each emission of correctStatusUpdateFlow runs
            // InitDataCorrectStatusCoroutine, with collectLatest cancelling a run still in
            // progress when a newer status arrives.
            val jpDialog = solutionVM?.isJpMergeNotHitOrigin(questionPiece?.pieceId, searchResult)
            if(jpDialog==true){
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.showCorrectingAnimation()
                lifecycleScope.safeLaunch {
                    solutionVM?.correctStatusUpdateFlow?.collectLatest { InitDataCorrectStatusCoroutine(this@QAChatInsetV3Fragment)() }
                }
            }else{
                loadPieceInfo()
            }
            // getPageName reads the page name that setPage stored at the top of this method.
            view?.findViewById<CommonChatListContainer>(R.id.lu)?.bizScene = getPageName()
        }
    }

    /**
     * Opens the conversation with a local first item holding the question result, hides the
     * loading state unless OneTex async parsing defers that, clears the piece's failure flag,
     * opens the known conversation, and starts streaming for the result.
     */
    fun loadPieceInfo(){
        ALog.e(TAG,"loadPieceInfo,convId:${conversationId},题目状态校验成功")
        qaChatVM?.apply {
            // When the entity has no biz params, a fallback uses appId and the MiddleSchoolQA
            // scene; initConversation builds the same fallback.
            val bizParams = qaChatEntity?.bizParams ?: BizParams(
                bizAppId = appId,
                bizScenes = BizScenes.MiddleSchoolQA.value.toLong()
            )
            openConversationWithEntity(
                conversationPreParam = OpenConversationRequest(
                    bizParams = bizParams
                ),
                entity = LocalContainerItemEntity().apply {
                    // The first list item hosts a new QuestionResultFragment keyed by the piece
                    // and result ids; it receives the shared solution view model through
                    // cacheAnswers only when one exists.
                    content = QuestionResultFragment.newInstance().apply {
                        setIds(questionPiece?.pieceId,searchResult?.resultId)
                        this@QAChatInsetV3Fragment.solutionVM?.let { cacheAnswers(it) }
                    }
                    baseCardMsg = BaseCardMsg(
                        type = 3000001,
                        message = ImMessage().apply {
                             // The uuid is the result id, else the last of the piece's result ids,
                             // as text; for example, a null result and resultIds [11, 12] give
                             // "12". It is null when both are missing.
                             uuid = (searchResult?.resultId ?: questionPiece?.resultIds?.lastOrNull())?.toString()
                        }
                    )
                }
            )
        }
        //仅非开启 OneTex 的场景下在这里进行隐藏，否则需在消息列表渲染成功后才可隐藏
        if (!LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
            hideLoadingIfVisible()
        }
        // A missing result clears the flag under id 0.
        solutionVM?.updatePieceFlag(searchResult?.resultId?:0L, false)
        if(conversationId!=0L){
            initConversation()
        }
        lifecycleScope.safeLaunch {
            // A start event is emitted only when a result id exists; it carries the detection,
            // piece and result ids with null as the last field.
            searchResult?.resultId?.let { it ->
                streamingVM.startEventFlow.emit(
                    SSEStartEvent(
                        questionPiece?.detectionId,
                        questionPiece?.pieceId,
                        searchResult?.resultId,
                        null
                    )
                )
            }
        }
    }

    /**
     * Hides the loading container only when it is currently visible; does nothing once the view is
     * gone.
     */
    fun hideLoadingIfVisible() {
        view?.findViewById<PageLoadingContainer>(R.id.lc)?.also {
            if (it.isVisible) {
                it.hide()
            }
        }
    }



    /**
     * Forwards a regeneration request for this fragment's current piece to regenerateSearchPiece,
     * passing the type, scene type, content type, retry info and reasoning type.
     */
    fun retryPiece(
        type: RegenerateType,
        sceneType:GenSearchPieceSceneType = GenSearchPieceSceneType.Unknown,
        searchType: SearchContentType? = null,
        retryInfo: RetryInfo? = null,
        reqIdRef: String? = null,
        conversationId: Long? = null,
        reasoningType2: ReasoningType? = null
    ) {
        ALog.e(TAG,"retryPiece,type:$type,searchType:$searchType,retryInfo:$retryInfo")
        solutionVM?.regenerateSearchPiece(
            piece = questionPiece,
            regenerateType = type,
            sceneType = sceneType,
            searchContentType = searchType,
            retryInfo = retryInfo,
            reasoningType = reasoningType2
        )
    }

    private fun initConversation(){
        ProgressTimer.mark("submit-photo-for-multi-questions", "开始initConversation")
        ProgressTimer.mark("submit-photo-for-single-question", "开始initConversation")
        // Makes the list container visible, then opens the existing conversation.
        view?.findViewById<CommonChatListContainer>(R.id.lu)?.show()
        qaChatVM?.apply {
            val bizParams=qaChatEntity?.bizParams?: BizParams(
                bizAppId = appId,
                bizScenes = BizScenes.MiddleSchoolQA.value.toLong()
            )
            // The this@ qualifier is needed because, inside apply, a plain conversationId would
            // resolve to the view model's own conversationId property.
            openConversation(
                conversationPreParam = OpenConversationRequest(
                    bizParams = bizParams,
                    conversationId = this@QAChatInsetV3Fragment.conversationId
                ))
        }
    }

    fun scrollableView() : View? {
        // The recycler view inside lu, emitted as the scroll anchor; null before the view exists
        // or after it is destroyed.
        return view?.findViewById<CommonChatListContainer>(R.id.lu)?.recyclerView
    }
    /**
     * CardListComponent:
     * 1. 事件监听
     */
    private fun initCardListComponent() {
        (componentMap[CardListComponent::class.java.name] as? CardListComponent?
            ?: components.firstOrNull { it is CardListComponent }?.also {
                // The same lookup-and-cache pattern as for QuickBottomView; when no card is found,
                // no dispatcher is bound.
                componentMap[CardListComponent::class.java.name] = it
            } as? CardListComponent?)
            ?.bindDispatcher(object : EventDispatcher {
                // Every event reaches onConversationSettingChanged; a RichTextCardMsg additionally
                // launches OnSendEventCoroutine on the main thread after that call.
                override fun dispatch(event: BaseModel) {
                    if(event is RichTextCardMsg){
                        qaChatVM?.onConversationSettingChanged(event)
                        lifecycleScope.safeLaunch(Dispatchers.Main) {
                            OnSendEventCoroutine(this@QAChatInsetV3Fragment, event)()
                        }
                    } else qaChatVM?.onConversationSettingChanged(event)
                }
            })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ALog.e(TAG,"onHiddenChanged:$hidden,pieceId:${questionPiece?.pieceId},resultId:${searchResult?.resultId}")
        // Showing mirrors onResume by tracking the enter and publishing the anchor; hiding mirrors
        // onPause by tracking the leave.
        if(!hidden){
            solutionVM?.trackSubpageEnter(questionPiece?.pieceId, context)
            lifecycleScope.safeLaunch(Dispatchers.Main) {
                solutionVM?.anchorViewFlow?.emit(scrollableView())
            }
        }else {
            solutionVM?.trackSubpageLeave(questionPiece?.pieceId, context)
        }
        lifecycleScope.safeLaunch {
            solutionVM?.questionResultResumeFlow?.emit(QuestionResultResumeModel(QuestionResultModel(questionPiece?.pieceId ,searchResult?.resultId),!hidden))
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message, including the 5000 ms check
        // posted on conversation success.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun checkSearchStatus(): Boolean {
        // The result's status takes precedence over the piece's; when both are missing, the null
        // case takes the retry branch.
        val searchStatus: SearchStatus? = searchResult?.searchStatus ?: questionPiece?.searchStatus
        ALog.e(TAG, "触发 checkSearchStatus =============== ${searchStatus?.value},conId:${conversationId}")
        when (searchStatus) {
            // Each failure branch shows a state, sets the piece's failure flag and returns false;
            // NoContent offers a jump action through CheckSearchStatusJumpCoroutine.
            SearchStatus.NoContent -> {
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.show()
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.updateLoadingStatus(NoSolution) {
                    lifecycleScope.safeLaunch {
                        CheckSearchStatusJumpCoroutine(this@QAChatInsetV3Fragment)()
                    }
                    ALog.e(TAG, "go to camera:NoContent,conId:${conversationId}")
                }
                solutionVM?.trackLoading(
                    questionPiece?.pieceId,
                    LoadingStage.RESULT_ID_LOAD,
                    "fail_not_retry",
                    context = context
                )
                solutionVM?.updatePieceFlag(searchResult?.resultId?:0L, true)
                return false
            }
            // Shows NotQuestion, whose action uses CheckSearchStatusLaterJumpCoroutine, and tracks
            // the failure as an intention recognition error.
            SearchStatus.NotAIProblemSolving -> {
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.show()
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.updateLoadingStatus(NotQuestion) {
                    lifecycleScope.safeLaunch {
                        CheckSearchStatusLaterJumpCoroutine(this@QAChatInsetV3Fragment)()
                    }
                    ALog.e(TAG, "go to camera:NotAIProblemSolving,conId:${conversationId}")
                }
                solutionVM?.trackLoading(
                    questionPiece?.pieceId,
                    LoadingStage.RESULT_ID_LOAD,
                    "intention_recognition_error",
                    context = context
                )
                solutionVM?.updatePieceFlag(searchResult?.resultId?:0L, true)
                return false
            }
            // Tapping retry regenerates with ERROR_RETRY; for example, a result whose
            // reasoningType is ReasoningTypeON uses DeepThinkQuestionSolve, and anything else uses
            // QuickQuestionSolve. Unlike the other failures, this branch tracks no loading event.
            SearchStatus.Unknown, SearchStatus.LLMErr,null -> {
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.show()
                view?.findViewById<PageLoadingContainer>(R.id.lc)?.updateLoadingStatus(Retry) {
                    val reType = RegenerateType.ERROR_RETRY
                    val sceneType = if(searchResult?.reasoningType == ReasoningType.ReasoningTypeON) GenSearchPieceSceneType.DeepThinkQuestionSolve else GenSearchPieceSceneType.QuickQuestionSolve
                    val reasoningType2 = solutionVM?.getReasoningType(questionPiece?.pieceId)
                    retryPiece(reType, sceneType, reasoningType2 = reasoningType2)
                    ALog.e(TAG, "retry piece,conId:${conversationId}")
                }
                solutionVM?.updatePieceFlag(searchResult?.resultId?:0L, true)
                return false
            }
            else -> {
                // Any status not listed above counts as success: it is tracked as success, the
                // flag is cleared, and the method returns true.
                ALog.e(TAG,"status校验成功,conId:${conversationId}")
                ProgressTimer.mark("submit-photo-for-single-question", "load result id")
                solutionVM?.trackLoading(
                    questionPiece?.pieceId,
                    LoadingStage.RESULT_ID_LOAD,
                    "success",
                    context = context
                )
                solutionVM?.updatePieceFlag(searchResult?.resultId?:0L, false)
                return true
            }
        }
    }

    /**
     * A null or zero result id shows NoSolution with a jump action, tracks fail_not_retry, flags
     * id 0, and returns false.
     */
    private fun checkResultId(): Boolean {
        val resId = searchResult?.resultId
        if(resId == null || resId == 0L){
            view?.findViewById<PageLoadingContainer>(R.id.lc)?.show()
            view?.findViewById<PageLoadingContainer>(R.id.lc)?.updateLoadingStatus(NoSolution) {
                lifecycleScope.safeLaunch {
                    CheckResultIdJumpCoroutine(this@QAChatInsetV3Fragment)()
                }
                ALog.e(TAG, "go to camera:resultId不合法,resultId:${searchResult?.resultId}")
            }
            solutionVM?.trackLoading(
                questionPiece?.pieceId,
                LoadingStage.RESULT_ID_LOAD,
                "fail_not_retry",
                context = context
            )
            solutionVM?.updatePieceFlag(searchResult?.resultId?:0L, true)
            return false
        }
        return true
    }

    private fun inputHeight():Int{
        // Example: if the first call resolves 180, that value is cached and later calls return 180
        // without asking the resolver; a context that is not an IndexResolver yields 0, and the
        // next call resolves again.
        if(cachedInputHeight > 0) return cachedInputHeight
        return ((this.context as? IndexResolver)?.resolve(conversationId) ?: 0).also {
            cachedInputHeight = it
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.b_qa_chat_inset
    }

    override fun initObservers() {
        // Components are bound to the view model before the LiveData observers below are
        // registered.
        qaChatVM?.let { bindAll(this, it) }
        qaChatVM?.conversationStatus?.observe(this) { status ->
            when (status) {
                ConversationStatus.ONETEX_RENDER_SUCCESS -> {
                    // The enabled flag lets this refresh happen once per view model;
                    // OneShotPreDrawListener runs FragmentRefreshRunnable a single time just
                    // before the view's next draw, then removes itself.
                    if(LatexFeatureFlags.isOnetexAsyncParseEnabled() && qaChatVM?.enabled != true) {
                        qaChatVM?.enabled = true
                        view?.let {
                            OneShotPreDrawListener.add(it, FragmentRefreshRunnable(it, this))
                        }
                    }
                }
                ConversationStatus.SUCCESS -> {
                    // Backfills the cached search result's conversation id from the view model's
                    // id, parsed to a Long or 0, when the result has none.
                    solutionVM?.getSearchResult(questionPiece?.pieceId, searchResult?.resultId)?.let {
                        if (it.conversationId == 0L || it.conversationId == null) {
                            val cid = qaChatVM?.conversationId?.toLongOrNull()?:0L
                            it.conversationId = cid
                        }
                    }
                    ALog.e("alice","conversation success,convId:${conversationId}")
                    // Only entities with a create time report loading_time, which is now minus the
                    // create time; for example, a create time of 1000 ms and success at 3500 ms
                    // give 2500.
                    if((qaChatEntity?.createTime ?: 0L) != 0L) {
                        qaChatVM?.getConversationCallback()?.removeCustomParams(mutableMapOf(
                            "search_id" to qaChatEntity?.bizParams?.qaBizParams?.searchId,
                            "query_id" to questionPiece?.detectionId,
                            "photo_search_result_id" to qaChatEntity?.bizParams?.qaBizParams?.resId,
                            "photo_search_subject" to qaChatEntity?.bizParams?.qaBizParams?.subject,
                            "photo_search_grade" to qaChatEntity?.bizParams?.qaBizParams?.department,
                            "loading_type" to "frame_loading",
                            "loading_time" to (System.currentTimeMillis() - (qaChatEntity?.createTime ?: 0L)),
                        ))
                    }
                    // The entity reaches the view model as a QAChatEntityHolder only after the
                    // conversation has opened.
                    qaChatEntity?.let { qaChatVM?.onConversationSettingChanged(QAChatEntityHolder(it)) }
                    qaChatVM?.getConversationCallback()?.addCustomParams(HashMap())
                    getPageInfo().addParams(mapOf("conversation_id" to  qaChatVM?.conversationId,"qa_enter_method" to (qaChatEntity?.bizParams?.qaBizParams?.entranceType ?: 0)))
                    // 5000 ms after success, if flagPairData holds this fragment's conversation id
                    // as text paired with false, the conversation is refreshed through
                    // ConversationManager; a null pair or any other pair does nothing.
                    mainHandler.postDelayed({
                        val pair: Pair<String?, Boolean>? = qaChatVM?.flagPairData?.value
                        if(pair != null){
                            val convId = conversationId.toString()
                            if(pair.first == conversationId.toString() && pair.second == false){
                                ALog.e(TAG,"输入框触发兜底逻辑 conId=$convId")
                                ConversationManager.getInstance().refreshConversation(convId)
                            }
                        }
                    }, 5000)
                    ProgressTimer.mark("submit-photo-for-multi-questions", "Conversation页面加载完成")
                    ProgressTimer.mark("submit-photo-for-single-question", "Conversation页面加载完成")
                    SceneTraceManager.startTrace("result_conversation_open_success")
                }
                ConversationStatus.FAILED -> {
                    ALog.e(TAG,"conversation failed,convId:${conversationId}")
                }
                else -> {
                }
            }
        }
        qaChatVM?.mutableIsVisible?.observe(this) {
            lifecycleScope.safeLaunch {
                InitObserversInputEnabledCoroutine(this@QAChatInsetV3Fragment, it)()
            }
        }
        qaChatVM?.progressData?.observe(this) {
            // The bottom margin is the progress value minus the input height minus the extra
            // space, floored at 0, and the lt view gets the same height; for example, 900 − 240 −
            // 104 gives 556, and 200 − 240 − 104 gives 0.
            val newHeight = inputHeight()
            ALog.e("InputContainer", "it:$it, newHeight:${newHeight}, extraSpace:${calcExtraSpace()}, final=${it - newHeight - calcExtraSpace()}")
            val bottom =  max(it - newHeight - calcExtraSpace(),0)
            view?.findViewById<CommonChatListContainer>(R.id.lu)?.setMargins(bottom = bottom)
            view?.findViewById<View>(R.id.lt)?.setHeight(bottom)
        }
        // A second observer on the same status LiveData; each value launches
        // InitObserversConversationStatusCoroutine in lifecycleScope.
        qaChatVM?.conversationStatus?.observe(this) {
            lifecycleScope.launch {
                InitObserversConversationStatusCoroutine(this@QAChatInsetV3Fragment, it)()
            }
        }
        // These three collectors run in lifecycleScope: SSE errors are handled on the main thread,
        // null entrance values are dropped, and orientation changes use collectLatest so a newer
        // value cancels the handling of an older one.
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            streamingVM.errorEventFlow.collect(SseErrorHandler(this@QAChatInsetV3Fragment))
        }
        lifecycleScope.safeLaunch {
            solutionVM?.entranceFlow?.filterNotNull()?.collect(ResultCollector(this@QAChatInsetV3Fragment))
        }
        lifecycleScope.safeLaunch {
            orientationAdaptVM.orientationFlow.collectLatest(OrientationCollector(this@QAChatInsetV3Fragment)::emit)
        }
    }

    /**
     * Each ChatHost member delegates to componentHost, so the host state lives only there.
     */
    override val components: MutableList<ChatComponent>
        get() = componentHost.components

    override val eventDispatcher: EventDispatcher
        get() = componentHost.eventDispatcher

    override val componentMap: MutableMap<String, ChatComponent>
        get() = componentHost.componentMap

    override val chatHostProxy: ChatHostProxy?
        get() = componentHost.chatHostProxy

    override fun setProxy(proxy: ChatHostProxy) {
        // Stores the proxy in componentHost, which chatHostProxy above reads back.
        componentHost.setProxy(proxy)
    }


}
