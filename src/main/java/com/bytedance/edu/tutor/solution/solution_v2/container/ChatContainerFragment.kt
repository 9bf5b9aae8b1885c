/*
 * Shows one piece of a solution page as an embedded chat, driven by a solution view model that the
 * host activity supplies through SolutionVmHost. initView draws the reasoning-mode header, builds
 * the inner QAChatInsetV2Fragment and wires the header clicks. After that, pieceFlow emissions
 * rebuild the header and chat, and regenFlow events for this piece drive the loading overlay. A
 * header click either reuses a cached search result for the chosen reasoning type or removes the
 * chat and asks the view model to regenerate. pieceId, set through setPieceId, is the key for
 * every piece, result and conversation lookup, so it should be set before the view is initialised.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.event.SolutionResultEvent
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.vm.launch
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetViewModel
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.report.getEnterFrom
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.loading.ErrorStatus
import com.bytedance.edu.tutor.solution.loading.FinishedStatus
import com.bytedance.edu.tutor.solution.loading.LoadingStatus
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.solution.solution_v2.module.SolutionVmHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.UnReadReportVM
import com.bytedance.edu.tutor.solution.solution_v2.widget.ModelSwitchClickListener
import com.bytedance.edu.tutor.solution.solution_v2.widget.QuestionSearchModelSwitchHeader
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.utils.AutoTestLogger
import com.edu.tutor.guix.view.GuixViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valreria.im.internal.utils.isEmptyText
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class ChatContainerFragment() : BaseFragment() {

    /**
     * Both are passed on to each newly built inner fragment; the piece id that fragment reports
     * when it creates a conversation or resumes is handed to them.
     */
    var onPieceIdChangedListener: ((Long) -> Unit)? = null
    var onPieceIdSelectedListener: ((Long) -> Unit)? = null

    /**
     * Null when the activity is not a SolutionVmHost, in which case the view-model calls below
     * become no-ops. requireActivity throws if this is read before the fragment is attached.
     */
    private val solutionVm: BaseSolutionVM? by lazy(LazyThreadSafetyMode.NONE) {
        (requireActivity() as? SolutionVmHost)?.provideSolutionVm()
    }

    /**
     * Scoped to the activity, so every fragment in the same activity shares this bottom-sheet
     * state.
     */
    val bottomSheetDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity()).get(BottomSheetStateDispatcher::class.java)
    }

    private val unReadReportVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity()).get(UnReadReportVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.solution_v2_activity_question_detail_container_fragment
    }

    /**
     * Points to the latest inner chat fragment and is replaced on every rebuild; get() can return
     * null once that fragment has been collected.
     */
    private var fragmentRef: WeakReference<QAChatInsetV2Fragment>? = null
    private var pieceId: Long? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching, then wrapped before it is returned as the root
        // view.
        val view = inflater.inflate(getLayoutId(), container, false)
        return GuixViewHelper.wrap(view)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Order matters: the header is configured before the chat is built, and the click listener is
     * attached last, once the header view exists.
     */
    override fun initView() {
        super.initView()
        updateSwitchHeader()
        buildChatFragment()
        bindHeaderClickListener()
    }

    override fun initObservers() {
        super.initObservers()
        lifecycleScope.launch {
            solutionVm?.pieceFlow?.collect {
                // Emissions that arrive while the fragment is not resumed are dropped, and this
                // collector does not replay them later. isPieceLoaded is marked before the
                // rebuild.
                if (isAdded && isResumed) {
                    solutionVm?.isPieceLoaded = true
                    updateSwitchHeader()
                    buildChatFragment()
                }
            }
        }
        lifecycleScope.launch {
            solutionVm?.regenFlow?.collect { regenModel ->
                if (regenModel.pieceId != pieceId) return@collect
                when (val status = regenModel.status) {
                    is LoadingStatus -> {
                        // When loading, the overlay is made visible first and then its status is
                        // updated.
                        view?.findViewById<PageLoadingContainer>(R.id.fl_page_loading)?.let(ViewUtils::show)
                        view?.findViewById<PageLoadingContainer>(R.id.fl_page_loading)
                            ?.updateStatus(regenModel.status)
                    }
                    is FinishedStatus -> {
                        // When finished, the final status is applied before the overlay is hidden.
                        view?.findViewById<PageLoadingContainer>(R.id.fl_page_loading)
                            ?.updateStatus(regenModel.status)
                        view?.findViewById<PageLoadingContainer>(R.id.fl_page_loading)?.let(ViewUtils::hide)
                    }
                    is ErrorStatus -> {
                        view?.findViewById<PageLoadingContainer>(R.id.fl_page_loading)?.let(ViewUtils::show)
                        view?.findViewById<PageLoadingContainer>(R.id.fl_page_loading)
                            ?.updateStatus(regenModel.status) {
                                // The retry callback re-sends the request stored for this piece as
                                // ERROR_RETRY. If no request is stored, the retry does nothing.
                                solutionVm?.regenRequestMap?.get(pieceId)?.let {
                                    solutionVm?.regenPiece(
                                        it.pieceInfo,
                                        regenerateType = RegenerateType.ERROR_RETRY,
                                        reGenSceneType = it.sceneType,
                                        searchContentType = it.newType,
                                        resultId = it.resultId,
                                        questionText = it.questionText,
                                        retry = it.retryInfo,
                                        reasoningType = it.reasoningType
                                    )
                                }
                            }
                        // After an error, the overlay view is published through pageLoadingFlow so
                        // the page can adjust its scrolling.
                        refreshScrollView()
                    }
                }
            }
        }
    }

    private fun bindHeaderClickListener() {
        view?.findViewById<QuestionSearchModelSwitchHeader>(R.id.model_switch_header)
            ?.clickListener = object : ModelSwitchClickListener {
            override fun onReasoningTypeClick(reasonType: ReasoningType) {
                if (!isAdded) return
                // For a single question with a collapsed sheet, the sheet is raised to
                // half-expanded so the mode change stays visible.
                if (solutionVm?.detectionType == DetectionType.SingleQuestion
                    && bottomSheetDispatcher.state == BottomSheetBehavior.STATE_COLLAPSED
                ) {
                    bottomSheetDispatcher.updateState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }
                solutionVm?.reportClickEvent(
                    hashMapOf(
                        "button_type" to "analysis_mode_click",
                        "analysis_mode_change" to if (reasonType == ReasoningType.ReasoningTypeON) "deep_thought_click" else "fast_thought_click",
                    ),
                    requireActivity()
                )
                // Looks in this piece's cached results for one computed with the requested
                // reasoning type.
                val searchResults = solutionVm?.findPiece(pieceId)?.searchResults
                val selectedResult =
                    searchResults?.firstOrNull { it.reasoningType == reasonType }
                if (selectedResult == null) {
                    ALog.e(TAG, "切换模型未命中缓存，请求re_gen接口,reasonType:$reasonType")
                    // On a cache miss, the current chat fragment is removed so its old answer is
                    // not shown while the regeneration runs.
                    val transaction = childFragmentManager.beginTransaction()
                    fragmentRef?.get()?.let {
                        transaction.remove(it).commitAllowingStateLoss()
                    }
                    solutionVm?.regenPiece(
                        solutionVm?.findPiece(pieceId),
                        regenerateType = RegenerateType.SWITCH_MODEL,
                        reGenSceneType = GenSearchPieceSceneType.SwitchModel,
                        searchContentType = SearchContentType.OcrText,
                        reasoningType = reasonType
                    )
                } else {
                    ALog.e(TAG, "切换模型命中缓存,reasonType:$reasonType")
                    // On a cache hit, the view model records the chosen type and the chat is
                    // rebuilt from the cached result. Nothing happens when pieceId is null.
                    pieceId?.let {
                        solutionVm?.switchReasoningType(it, reasonType)
                        buildChatFragment()
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ChatContainerFragment"
    }

    /**
     * Only stores the id and does not rebuild anything, so it takes effect on the next build.
     */
    fun setPieceId(pieceId: Long?) {
        this.pieceId = pieceId
        ALog.e(TAG, "initPieceInfo,pieceId:$pieceId")
    }

    /**
     * Builds a chat fragment for the current piece and swaps it in, replacing any previous one.
     */
    private fun buildChatFragment() {
        ALog.e(TAG, "buildChatFragment")
        // Publishes the piece id of the outgoing inner fragment before it is replaced.
        removeBottomLayout()
        val piece = solutionVm?.findPiece(pieceId)
        // indexOf gives -1 when the piece is not in the list; 0 is used only when the view model
        // or its list is null.
        val pieceIndex = solutionVm?.pieceList?.indexOf(piece) ?: 0
        val qaBizParams = solutionVm?.buildQaParams(
            pieceId = pieceId,
            resId = null,
            searchContentType = null,
            questionInfo = null,
            entranceType = EntranceType.QaV3,
            oralInfo = null
        )
        val bizParams = qaBizParams?.let {
            solutionVm?.buildBizParams(it)
        }
        val extra = solutionVm?.getExtraParams(pieceId)
        val conversationId = solutionVm?.getConversationId(pieceId)
        // A null conversation id turns into the string "null" through toString(). requestId is the
        // current time, so each build gets a new value.
        val entity = QAChatEntity(
            conversationId = conversationId.toString(),
            "",
            bizParams = bizParams,
            null,
            detectionType = solutionVm?.detectionType ?: DetectionType.Unknown,
            requestId = System.currentTimeMillis(),
            traceId = solutionVm?.startTime,
            extra = extra ?: emptyMap()
        )
        // Prefers the result that matches the piece's stored reasoning type, otherwise takes the
        // first one. For example, with results [OFF, ON] and a stored type of ON, the second
        // result is chosen; with no stored match, the first is chosen.
        val selectedResult =
            piece?.searchResults?.firstOrNull { it.reasoningType == solutionVm?.getPieceReasoningType(pieceId) }
                ?: piece?.searchResults?.firstOrNull()
        val qaChatFragment = QAChatInsetV2Fragment(
            qaChatEntity = entity
        )
        qaChatFragment.initPieceInfo(piece, selectedResult)
        fragmentRef = WeakReference(qaChatFragment)
        // Registers the new fragment's isAnalysisEnd for this piece index, so unread reporting can
        // check it.
        unReadReportVm.observeAnalysisEnd(pieceIndex, qaChatFragment::isAnalysisEnd)
        ALog.e(
            TAG,
            "buildChatFragment,pieceId:${
                entity.bizParams?.qaBizParams?.searchId
            },convId:${
                entity.conversationId
            },resId:${
                entity.bizParams?.qaBizParams?.resId
            },题目index:$pieceIndex"
        )
        // 标注页面归属
        bindParent(qaChatFragment)
        // Maps the detection type to a chat scene page name; any other type, or a null view model,
        // falls back to the single-page search scene.
        val pageName = when (solutionVm?.detectionType) {
            DetectionType.MultiQuestion -> ChatScene.WholePageSearch.pageName
            DetectionType.SimilarQuestion -> ChatScene.SimilarChat.pageName
            DetectionType.WrongQuestion -> ChatScene.WrongNoteBook.pageName
            DetectionType.Correct -> ChatScene.Correction.pageName
            else -> ChatScene.SinglePageSearch.pageName
        }
        qaChatFragment.arguments = Bundle().apply {
            putString("page_name", pageName)
            putString("enter_from", activity?.getEnterFrom())
        }
        qaChatFragment.onConversationCreated = {
            onPieceIdChangedListener?.invoke(it)
        }
        qaChatFragment.onResumeCallback = {
            onPieceIdSelectedListener?.invoke(it)
        }
        // commitAllowingStateLoss lets the swap happen even after state was saved, at the cost
        // that the transaction may not survive state restoration.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_container, qaChatFragment)
            .commitAllowingStateLoss()
        ALog.e(TAG, "buildFragment完成")
    }

    private fun updateSwitchHeader() {
        // This runs on every call, so the result event is posted each time the header is
        // refreshed, including on each pieceFlow emission.
        val photoUuid = solutionVm?.photoUuid
        AutoTestLogger.log("AiQaAutoTest", "获取到了解题结果 photoUuid = $photoUuid")
        photoUuid?.let {
            EventBus.getDefault()
                .post(SolutionResultEvent(it))
        }
        // The header stays hidden until the view model exists and reports a steady state.
        if (solutionVm == null || (solutionVm?.isSteadyState() == false)) {
            view?.findViewById<QuestionSearchModelSwitchHeader>(R.id.model_switch_header)
                ?.visibility =
                View.GONE
            return
        }
        val piece = solutionVm?.findPiece(pieceId)
        val result =
            piece?.searchResults?.firstOrNull { it.reasoningType == solutionVm?.getPieceReasoningType(pieceId) }
                ?: piece?.searchResults?.firstOrNull()
        // The header is hidden only when the chosen result has no ban title, no ban reason and is
        // not in ReasoningTypeON. Otherwise it is shown with that result's type, OFF when there is
        // none, and a show event is reported on each refresh.
        if (isEmptyText(result?.banTitle) && isEmptyText(result?.banReason) && result?.reasoningType != ReasoningType.ReasoningTypeON) {
            view?.findViewById<QuestionSearchModelSwitchHeader>(R.id.model_switch_header)
                ?.let(ViewUtils::hide)
        } else {
            view?.findViewById<QuestionSearchModelSwitchHeader>(R.id.model_switch_header)?.visibility =
                View.VISIBLE
            view?.findViewById<QuestionSearchModelSwitchHeader>(R.id.model_switch_header)
                ?.setReasoningType(result?.reasoningType ?: ReasoningType.ReasoningTypeOFF, false)
            solutionVm?.reportShowEvent(
                hashMapOf(
                    "item_type" to "analysis_mode_show",
                ),
                requireActivity()
            )
        }
    }

    /**
     * Returns null if no chat has been built yet or the weakly held fragment is gone.
     */
    fun getChatInsetViewModel(): QAChatInsetViewModel? {
        return fragmentRef?.get()?.viewModel
    }

    fun getChatInsetFragment(): QAChatInsetV2Fragment? {
        return fragmentRef?.get()
    }

    /**
     * Emits the piece id of the inner fragment that is currently shown, which may be null.
     */
    private fun removeBottomLayout() {
        val innerPieceId = fragmentRef?.get()?.pieceInfo?.pieceId
        lifecycleScope.launch {
            solutionVm?.pieceIdFlow?.emit(innerPieceId)
        }
    }

    /**
     * Does nothing once the fragment is detached. Otherwise it emits the loading overlay on the
     * main dispatcher, or null if the view is already gone.
     */
    fun refreshScrollView() {
        if (!isAdded) return
        lifecycleScope.launch(Dispatchers.Main) {
            solutionVm?.pageLoadingFlow?.emit(view?.findViewById(R.id.fl_page_loading))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
