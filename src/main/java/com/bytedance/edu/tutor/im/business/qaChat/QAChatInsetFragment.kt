/*
 * Hosts a question-and-answer chat that is embedded in another page. It is driven by the
 * QAChatEntity passed to the constructor and by a QAChatInsetViewModel created in onCreate.
 * onPageCreated picks the page name and visitor trace from the entity's detection type. It then
 * either shows a retryable error view when the conversation id is "0", or asks the view model to
 * open the conversation while a loading row is shown. initObservers binds the chat list to the
 * view model and reacts to the conversation status. Success hides the empty view, reports load
 * timing and schedules a fallback check after 5000 ms. Failure shows a view that reopens the
 * conversation. canReportUnread inspects the last chat card to decide whether an answer is still
 * being produced.
 */
package com.bytedance.edu.tutor.im.business.qaChat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.im.R
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntityHolder
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.card.BaseCardMsg
import com.bytedance.edu.tutor.im.common.card.IMCardType
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.common.card.CardUtils
import com.bytedance.edu.tutor.im.common.card.items.ai.LoadingEntity
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.slardar.plugin.PageFpsTracker as FpsMonitorPlugin
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.track.exposure.setExposureStateHelper
import com.bytedance.edu.tutor.track.state.TraceStateProvider
import com.bytedance.edu.tutor.utils.EduLogger as EventLogger
import com.bytedance.im.core.history.ConversationManager
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.view.wrapWithFixLayout
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import java.util.HashMap

/**
 * The entity may be null and every use goes through safe calls. A null entity therefore yields the
 * SinglePageSearch page name, no visitor trace, default BizParams and empty tracking maps.
 */
class QAChatInsetFragment(val entity: QAChatEntity? = null) : BaseFragment() {

    var appId = 0L

    var viewModel: QAChatInsetViewModel? = null

    /**
     * Invoked once in onCreate, right after the view model exists, so the owner can reach
     * viewModel from inside it.
     */
    var onCreateCallback: (() -> Unit)? = null

    /**
     * Invoked on every resume, after lastUpdateTime is stamped and before the item list reloads.
     */
    var onResumeCallback: (() -> Unit)? = null

    /** The detected question the chat is about, and the search result it was answered with. */
    var questionPiece: QuestionPiece? = null
    var searchResult: QuestionPieceSearchResult? = null

    /**
     * Only stores the two values; nothing else in this class reads questionPiece or searchResult.
     */
    fun initPieceInfo(piece: QuestionPiece?, result: QuestionPieceSearchResult?) {
        questionPiece = piece
        searchResult = result
    }


    init {
        // appId stays 0 when the app info service is missing or its aid is not numeric. It is used
        // only as bizAppId when the entity carries no BizParams.
        appId = ServiceManagerExt.getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0
    }

    override fun getLayoutId(): Int = R.layout.im_fragment_qa_chat

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        return view.wrapWithFixLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so later lookups from this fragment return the same instance;
        // the exposure helper receives this fragment's trace state.
        viewModel = ViewModelProvider(this).get(QAChatInsetViewModel::class.java).apply {
            setExposureStateHelper(TraceStateProvider.get(this@QAChatInsetFragment))
        }

        onCreateCallback?.invoke()
        EventLogger.log("submit-image-get-answer", "QAChatInsetFragment onCreate完成")
    }

    override fun onResume() {
        super.onResume()

        viewModel?.lastUpdateTime = System.currentTimeMillis()
        onResumeCallback?.invoke()

        // The list reloads on every resume. Duration tracking started here is stopped in onPause,
        // so each visible period is measured as one start/stop pair.
        viewModel?.reloadItemList(false)
        viewModel?.startDurationTracking()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Records the id of the last message in the current UI state as message_id, or null when
        // no state has been posted yet.
        getPageInfo().addParams(
            mapOf("message_id" to viewModel?.chatUIState?.value?.getLastMsgID())
        )
    }

    override fun onPause() {
        // Tracking stops and message_id is recorded before the base pause runs; sent-status
        // records are cleared only after it.
        viewModel?.stopDurationTracking()
        getPageInfo().addParams(
            mapOf("message_id" to viewModel?.chatUIState?.value?.getLastMsgID())
        )
        super.onPause()
        viewModel?.chatTracker?.clearSentStatuses()
    }

    /**
     * Empty when the entity or its sub_page_name tracking value is absent.
     */
    override fun getReportTag() = entity?.trackParams?.get("sub_page_name")?.toString() ?: ""

    /**
     * Empty until setPage in onPageCreated has given the view model a page name.
     */
    override fun getPageName() = viewModel?.pageName ?: ""

    /**
     * Each call re-adds all of the entity's tracking params on top of the base page info; a null
     * entity or null params add an empty map.
     */
    override fun getPageInfo(): TrackParams = super.getPageInfo().addParams(
        mutableMapOf<String, Any?>().apply { putAll(entity?.trackParams ?: emptyMap()) }
    )

    override fun initViews() {
        // conversation_id is the entity's raw string here. It is replaced by the view model's
        // conversationId once the conversation opens, and qa_enter_method defaults to 0 when no
        // entrance type is set.
        getPageInfo().addParams(
            mapOf(
                "conversation_id" to entity?.conversationId,
                "qa_enter_method" to (entity?.bizParams?.qaBizParams?.entranceType ?: 0)
            )
        )
        view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)?.apply {
            ViewUtils.hide(this)
        }
        this.bindEventListener()
        // The list container's UI option is switched off while the chat is embedded.
        view?.findViewById<CommonChatListContainer>(R.id.common_list_container)?.configure { ui { enabled = false } }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {

        // A page_name argument wins over the detection type. For example, with no argument and
        // MultiQuestion the page is WholePageSearch, while a null entity or any unlisted type
        // gives SinglePageSearch.
        viewModel?.setPage((arguments?.getString("page_name") ?: when (entity?.detectionType) {
            DetectionType.Correct -> ChatScene.Correction.pageName
            DetectionType.SingleQuestion -> ChatScene.SinglePageSearch.pageName
            DetectionType.MultiQuestion -> ChatScene.WholePageSearch.pageName
            DetectionType.WrongQuestion -> ChatScene.WrongNoteBook.pageName
            else -> ChatScene.SinglePageSearch.pageName
        }), null)
        viewModel?.extraParams = entity?.trackParams
        // WrongQuestion gets its own page name above but a null trace here, like every type not
        // listed.
        viewModel?.pageTrace = when (entity?.detectionType) {
            DetectionType.Correct -> VisitorModeType.HomeworkCorrectRecClick
            DetectionType.SingleQuestion -> VisitorModeType.PicSearchRecClick
            DetectionType.MultiQuestion -> VisitorModeType.PicSearchRecClick
            else -> null
        }
        viewModel?.qaBizParams = entity?.bizParams?.qaBizParams
        // The monitor name uses the page name set just above, e.g. "<pageName>_FPS", and follows
        // this fragment's lifecycle.
        FpsMonitorPlugin("${viewModel?.pageName}_FPS").bindLifecycle(lifecycle)
        // An id of "0" is treated as having no conversation: the list is hidden and the empty view
        // shows a retry state whose action calls retryConversation, not openConversation.
        if (entity?.conversationId == "0") {
            view?.findViewById<CommonChatListContainer>(R.id.common_list_container)?.let {
                ViewUtils.hide(it)
            }
            view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)?.let {
                ViewUtils.show(it)
            }
            requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).updateStatus(LoadResult.ERROR_CAN_RETRY) {
                viewModel?.retryConversation()
            }
        } else {
            EventLogger.log("submit-image-get-answer-multi", "开始initConversation")
            EventLogger.log("submit-image-get-answer", "开始initConversation")
            // conversationId becomes null when the entity's id string is not a number; default
            // BizParams use appId and the MiddleSchoolQA scene.
            viewModel?.openConversation(
                OpenConversationRequest(
                    bizParams = entity?.bizParams ?: BizParams(
                        bizAppId = appId,
                        bizScenes = BizScenes.MiddleSchoolQA.value.toLong()
                    ),
                    conversationId = entity?.conversationId?.toLongOrNull()
                )
            )
            // A single loading row fills the list until the conversation's own items replace it.
            viewModel?.updateItemList(listOf(LoadingEntity()))
            viewModel?.getFeedBack(type = FeedbackType.Conversation, resourceType = ResourceType.Question)
        }
    }

    /**
     * Returns null before the view exists or when the container has no list.
     */
    fun getScrollableView(): View? {
        val commonChatListContainer =
            view?.findViewById<CommonChatListContainer>(R.id.common_list_container)
        return commonChatListContainer?.recyclerView
    }

    /**
     * Every event raised by the list is forwarded unchanged to the view model. requireView throws
     * when there is no view, so this must run only once the view is created.
     */
    private fun bindEventListener() {
        val commonChatListContainer =
            requireView().findViewById<CommonChatListContainer>(R.id.common_list_container)
        commonChatListContainer.bindDispatcher(object : EventDispatcher {
            override fun dispatch(event: BaseModel) {
                viewModel?.onConversationSettingChanged(event)
            }
        })
    }

    /**
     * 是否可以上报未读消息数
     */
    fun canReportUnread(): Boolean {
        // Any missing piece, from view model to last card, makes the answer false.
        val viewModel = this.viewModel ?: return false
        val uiState = viewModel.chatUIState.value ?: return false
        val chatList = uiState.chatEntityList ?: return false
        val lastMsg = chatList.lastOrNull() ?: return false
        val cardMsg = lastMsg.baseCardMsg ?: return false

        val transferType = cardMsg.transferEntity?.transferType
        val isComplete = CardUtils.isComplete(cardMsg)
        val isAILoading = cardMsg.type == IMCardType.AI_LOADING.value
        val isSendByUser = cardMsg.isSendByUser()

        // 通过多个条件判断是否正在回复中
        val isAnalysisStreaming = transferType == TransferType.Streaming ||
            !isComplete ||
            isAILoading ||
            isSendByUser

        // The card text in the log is cut to its first 50 characters.
        ALog.d(
            "UnreadManager",
            "isAnalysisStreaming needReportUnread=$isAnalysisStreaming transferType=$transferType isComplete=$isComplete isAILoading=$isAILoading isSendByUser=$isSendByUser msg=${cardMsg.toString().take(50)}..."
        )
        return !isAnalysisStreaming
    }

    override fun initObservers() {
        // When the view model is null, this returns before either the list binding or the status
        // observer is set up.
        requireView().findViewById<CommonChatListContainer>(R.id.common_list_container)
            .bind(this, viewModel ?: return)

        viewModel?.conversationStatus?.observe(this) {
            when (it) {
                ConversationStatus.SUCCESS -> {
                    // Timing is reported only when the entity carries a non-zero createTime.
                    // loading_time is now minus createTime: an entity created at 1000 ms that
                    // succeeds at 3500 ms reports 2500.
                    if ((entity?.createTime ?: 0L) != 0L) {
                        // 加载耗时打点
                        viewModel?.getConversationCallback()?.removeCustomParams(
                            hashMapOf(
                                "search_id" to entity?.bizParams?.qaBizParams?.searchId,
                                "query_id" to entity?.detectionId,
                                "photo_search_result_id" to entity?.bizParams?.qaBizParams?.resId,
                                "photo_search_subject" to entity?.bizParams?.qaBizParams?.subject,
                                "photo_search_grade" to entity?.bizParams?.qaBizParams?.department,
                                "loading_type" to "frame_loading",
                                "loading_time" to System.currentTimeMillis() - (entity?.createTime ?: 0L) // entity创建时间 -> 当前时间
                            )
                        )
                    }

                    // The empty view is marked finished and then hidden, undoing the loading or
                    // error state set earlier.
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).updateStatus(LoadResult.FINISH_LOAD)

                    ViewUtils.hide(requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view))

                    // The entity is wrapped in a holder and sent through the same handler that
                    // list events use.
                    entity?.let { viewModel?.onConversationSettingChanged(QAChatEntityHolder(it)) }

                    viewModel?.getConversationCallback()?.addCustomParams(HashMap())

                    // conversation_id now comes from the opened conversation in the view model
                    // rather than the entity string.
                    getPageInfo().addParams(
                        mapOf(
                            "conversation_id" to viewModel?.conversationId,
                            "qa_enter_method" to (entity?.bizParams?.qaBizParams?.entranceType ?: 0)
                        )
                    )
                    // triggerFallbackIfNeeded runs on the main thread 5000 ms after each SUCCESS
                    // status.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        triggerFallbackIfNeeded()
                    }, 5000L)
                    EventLogger.log("submit-image-get-answer-multi", "Conversation页面加载完成")
                    EventLogger.log("submit-image-get-answer", "Conversation页面加载完成")
                }
                ConversationStatus.FAILED -> {
                    ViewUtils.show(requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view))
                    // The retry rebuilds the same request as onPageCreated, so a failed open is
                    // retried through openConversation.
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).updateStatus(LoadResult.NET_ERROR) {
                        viewModel?.openConversation(
                            OpenConversationRequest(
                                bizParams = entity?.bizParams ?: BizParams(
                                    bizAppId = appId,
                                    bizScenes = BizScenes.MiddleSchoolQA.value.toLong()
                                ),
                                conversationId = entity?.conversationId?.toLongOrNull()
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 当前会话尚未触发兜底逻辑时执行兜底
     */
    private fun triggerFallbackIfNeeded() {
        // The fallback refresh runs only when the view model's input state still names this page's
        // conversation and input is not allowed yet. A mismatch means the conversation changed
        // during the 5000 ms wait, so nothing is done.
        val conversationAndFallBack = viewModel?.flagPairData?.value ?: return
        val conversationId = entity?.conversationId
        if (conversationAndFallBack.first != conversationId) return

        if (!conversationAndFallBack.second) { // 没触发过兜底逻辑就调
            TutorLogger.e("QAChatInsetFragment", "输入框触发兜底逻辑 conId=$conversationId")
            // The refresh receives the entity's id string, which the check above has already
            // matched to the view model's state.
            ConversationManager.getInstance().refreshConversation(conversationId)
        }
    }

}
