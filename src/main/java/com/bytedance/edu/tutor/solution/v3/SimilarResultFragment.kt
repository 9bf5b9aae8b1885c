package com.bytedance.edu.tutor.solution.v3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.account.UserStateListener
import com.bytedance.edu.tutor.im.common.card.CardSelectionHelper
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.im.common.component.getComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.CommonChatListContainer2
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.solution.entity.DetectionTypeChecks
import com.bytedance.edu.tutor.solution.isReasoningOn
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingData
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTypeLoadingResult
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnswerWidget
import com.bytedance.edu.tutor.solution.similar.widget.SimilarStemView
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AIQuestionDetailInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisContentType
import com.bytedance.edu.tutor.solution.solution_v2.widget.AvatarTitleView
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionShowAnswerView
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.otis.ultimate.inflater.UltimateInflater
import com.bytedance.ies.bullet.prefetch.toStringMap
import com.edu.ev.latex.android.LatexViewOptions
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.ev.latex.android.markdown.listener.QAWidgetListener
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.AvatarContent
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.model.model_exercise.kotlin.QuestionSourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SimilarResultFragment : BaseIMLocalFragment() {
    var searchResult: QuestionPieceSearchResult? = null
    var detectionId: Long = 0L
    var pieceId: Long = 0L
    var resultId: Long = 0L
    var similarId: Long = 0L
    var pageStartTimeStamp: Long = 0L
    var textSelectAbility: CardSelectionHelper? = null
    private var piece: QuestionPiece? = null

    /**
     * Holds views from the current view hierarchy only. It is cleared in onDestroyView so a
     * re-created view never gets stale references.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * BaseSolutionVM, SimilarViewModel and StreamingVM are shared with the activity and its other
     * fragments. QuestionResultV3VM below is per fragment.
     */
    private val baseSolutionVM by viewModels<BaseSolutionVM>(
        ownerProducer = { requireActivity() }
    )

    private val similarVM by viewModels<SimilarViewModel>(
        ownerProducer = { requireActivity() }
    )

    private val streamingVM by viewModels<StreamingVM>(
        ownerProducer = { requireActivity() }
    )

    private val questionResultVM by viewModels<QuestionResultV3VM>()

    private val orientationVM by activityViewModels<OrientationAdaptVM>()

    var index: Int = -1

    private val settingsData = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    private val showAnalysisSetting = settingsData?.showAnalysis ?: false
    private val correctNeedVerify = settingsData?.correctNeedVerify ?: false
    private val wrongBookNeedVerify = settingsData?.wrongBookNeedVerify ?: false
    private val correctShowAnalysis = settingsData?.correctShowAnalysis ?: true
    private val wrongBookShowAnalysis = settingsData?.wrongBookShowAnalysis ?: true
    private val collegeForceVerify = settingsData?.collegeForceVerify ?: true

    var questionSourceType = QuestionSourceType.SimilarQuestion.value

    private val markdownCallback by lazy { ImageExposureCallback(this) }

    companion object {
        const val KEY_DETECTION_ID = "detection_id"
        const val KEY_PIECE_ID = "piece_id"
        const val KEY_SIMILAR_ID = "similar_id"
        const val KEY_RESULT_ID = "result_id"
        const val KEY_POSITION = "index"
        const val KEY_PAGE_START_TIME_STAMP = "page_start_time_stamp"
        const val TAG = "[similar_page][SimilarOrWrongBookResultFragment]"
    }

    fun getBaseSolutionVM() = baseSolutionVM

    fun getSimilarVM() = similarVM

    fun getStreamingVM() = streamingVM

    fun getQuestionResultVM() = questionResultVM

    fun getOrientationVM() = orientationVM

    /**
     * True until the show-answer click records this resultId.
     */
    private fun isResultNotViewed(): Boolean {
        return !getSimilarVM().viewedResultIds.contains(resultId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ALog.i(TAG, "onCreate start.")
        // Missing arguments leave the ids at 0 and index at -1. A missing start timestamp falls
        // back to the current time.
        detectionId = arguments?.getLong(KEY_DETECTION_ID, 0L) ?: 0L
        pieceId = arguments?.getLong(KEY_PIECE_ID, 0L) ?: 0L
        resultId = arguments?.getLong(KEY_RESULT_ID, 0L) ?: 0L
        similarId = arguments?.getLong(KEY_SIMILAR_ID, 0L) ?: 0L
        index = arguments?.getInt(KEY_POSITION, -1) ?: -1
        pageStartTimeStamp = arguments?.getLong(
            KEY_PAGE_START_TIME_STAMP,
            System.currentTimeMillis()
        ) ?: System.currentTimeMillis()

        // In SimilarQuestion mode the piece is matched by pieceId and the result by resultId. In
        // any other source type the first piece is taken and its result is matched against
        // similarId. If nothing matches, piece and searchResult stay null and all later content
        // falls back to null or default values.
        val detectionResult = getSimilarVM().solutionInfoMap[similarId]
        questionSourceType = detectionResult?.questionSourceType
            ?: QuestionSourceType.SimilarQuestion.value

        piece = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
            getSimilarVM().solutionInfoMap[similarId]?.data?.find {
                it.pieceId == pieceId
            }
        } else {
            getSimilarVM().solutionInfoMap[similarId]?.data?.firstOrNull()
        }

        searchResult = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
            piece?.searchResults?.find { it.resultId == resultId }
        } else {
            piece?.searchResults?.find { it.resultId == similarId }
        }

        ALog.i(TAG, "onCreate end, extraInfo:${getExtraInfo()}.")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Interactive mode inflates through UltimateInflater. Otherwise the standard inflater is
        // used. Both skip attaching to the container.
        return if (isInteractive()) {
            UltimateInflater.inflate(
                requireContext(), getLayoutId(), container, false
            )
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    override fun initViews() {
        ALog.i(TAG, "initView start, extraInfo:${getExtraInfo()}.")
        initTextSelectAbility()
        initAnalysisConfig()
        bindShowAnswerClick()
        ALog.i(TAG, "initView end, extraInfo:${getExtraInfo()}.")
    }

    override fun initData() {
        ALog.i(TAG, "initObservers start, extraInfo:${getExtraInfo()}.")
        // Balanced by the unregister in onDestroyView. The observer rebuilds answer and analysis
        // content, which touches views.
        getService(AccountService::class)?.registerUserStateChangeObserver(userStateObserver)

        launchInLifecycle {
            val infoFlow = getStreamingVM().infoFlow
            infoFlow.collect(BaseInfoCollector(this@SimilarResultFragment))
        }

        launchInLifecycle {
            // Stem, answer and avatar flows drop repeated equal values. The analysis and info
            // flows do not, so every emission reaches their collectors.
            val stemInfoFlow = getQuestionResultVM().stemInfoFlow.distinctUntilChanged()
            stemInfoFlow.collect(StemInfoCollector(this@SimilarResultFragment))
        }

        launchInLifecycle {
            val answerInfoFlow = getQuestionResultVM().answerInfoFlow.distinctUntilChanged()
            answerInfoFlow.collect(AnswerInfoCollector(this@SimilarResultFragment))
        }

        launchInLifecycle {
            val analysisInfoFlow = getQuestionResultVM().analysisInfoFlow
            analysisInfoFlow.collect(AnalysisInfoCollector(this@SimilarResultFragment))
        }

        launchInLifecycle {
            val avatarInfoFlow = getQuestionResultVM().avatarInfoFlow.distinctUntilChanged()
            avatarInfoFlow.collect(AvatarInfoCollector(this@SimilarResultFragment))
        }

        viewModel?.chatUIState?.observe(viewLifecycleOwner) {
            ALog.i(TAG, "chatUIState, chatUIState:$it, extraInfo:${getExtraInfo()}.")
            // Two or more chat entities show the avatar. Zero or one hides it.
            if (it.chatEntityList.size > 1) {
                changeAvatarVisible(true)
            } else {
                changeAvatarVisible(false)
            }
        }

        lifecycleScope.safeLaunch {
            getOrientationVM().version.collect(OrientationCollector(this@SimilarResultFragment))
        }

        ALog.i(TAG, "initObservers end, extraInfo:${getExtraInfo()}.")
    }

    override fun onResume() {
        ALog.i(TAG, "onResume start, extraInfo:${getExtraInfo()}.")
        super.onResume()
        ALog.i(TAG, "onResume end, extraInfo:${getExtraInfo()}.")
    }

    override fun onPause() {
        ALog.i(TAG, "onPause start, extraInfo:${getExtraInfo()}.")
        super.onPause()
        ALog.i(TAG, "onPause end, extraInfo:${getExtraInfo()}.")
    }

    override fun onDestroyView() {
        ALog.i(TAG, "onDestroyView start, extraInfo:${getExtraInfo()}.")
        // Streaming is stopped and the observer is removed before super, while cached views are
        // still reachable. The cache is cleared last for the same reason.
        findCachedView<SimilarAnalysisWidget>(R.id.cr)?.stopAnalysisStreaming()
        getService(AccountService::class)?.unRegisterUserStateChangeObserver(userStateObserver)
        super.onDestroyView()
        ALog.i(TAG, "onDestroyView end, extraInfo:${getExtraInfo()}.")
        viewCache.clear()
    }

    override fun onDestroy() {
        ALog.i(TAG, "onDestroy start, extraInfo:${getExtraInfo()}.")
        super.onDestroy()
        ALog.i(TAG, "onDestroy end, extraInfo:${getExtraInfo()}.")
    }

    override fun getLayoutId(): Int = 2131624595

    // Looks a view up once and keeps it until the view is destroyed.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var cached = viewCache[id]
        if (cached == null) {
            // A missing view or id returns null without caching, so a later call looks it up
            // again.
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        // The cast is unchecked. A wrong type for an id only fails where the caller uses the
        // result.
        return cached as T?
    }

    private fun bindShowAnswerClick() {
        findCachedView<QuestionShowAnswerView>(R.id.apg)?.apply {
            setOnClickListener {
                // The id must be added before the refresh below, because
                // refreshHideWidgetVisibility reads viewedResultIds. The set lives in the
                // activity-scoped VM, so the viewed state outlives this fragment's view.
                getSimilarVM().viewedResultIds.add(resultId)
                // Stops the chat list from auto-scrolling when the hidden content expands.
                cardHandler?.chatHost?.getComponent<CommonChatListContainer2>()?.disableAutoScroll()
                refreshHideWidgetVisibility()

                sendTrack(mapOf("button_type" to "view_answer"))
                getSimilarVM().trackLoadingTime(
                    detectionId,
                    pieceId,
                    index,
                    searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF,
                    TraceLoadingTimeOperateType.CLICK_SHOW_ANSWER,
                    pageStartTimeStamp,
                    loadingResult = TraceLoadingTypeLoadingResult.SUCCESS
                )
                // If the analysis had already finished when the answer is revealed,
                // ANALYSIS_SUCCESS is recorded too, alongside the click.
                if (getSimilarVM().streamingStatusMap[similarId] == StreamingStatus.END.value) {
                    getSimilarVM().trackLoadingTime(
                        detectionId,
                        pieceId,
                        index,
                        searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF,
                        TraceLoadingTimeOperateType.ANALYSIS_SUCCESS,
                        pageStartTimeStamp,
                        loadingResult = TraceLoadingTypeLoadingResult.SUCCESS
                    )
                }
                // The entry is removed before reporting, so a given resultId is reported at most
                // once even if the answer view is clicked again.
                val status = getSimilarVM().loadingStatusMap[resultId]
                if (status != null) {
                    getSimilarVM().loadingStatusMap.remove(resultId)
                    getSimilarVM().reportLoadingData(
                        SimilarLoadingData(
                            similarId,
                            detectionId,
                            pieceId, resultId,
                            searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF,
                            index,
                            status
                        )
                    )
                }
            }
            // Applies the initial state when the click is bound.
            refreshHideWidgetVisibility()
        }
    }

    /**
     * The show-answer view and the _y layout are always in opposite states. Unviewed shows the
     * button and hides _y.
     */
    fun refreshHideWidgetVisibility() {
        ALog.i(TAG, "changeHideWidgetVisible start, extraInfo:${getExtraInfo()}.")
        findCachedView<QuestionShowAnswerView>(R.id.apg)?.apply {
            if (isResultNotViewed()) {
                show()
            } else {
                hide()
            }
        }
        findCachedView<RelativeLayout>(R.id._y)?.apply {
            if (isResultNotViewed()) {
                hide()
            } else {
                show()
            }
        }
        ALog.i(TAG, "changeHideWidgetVisible end, extraInfo:${getExtraInfo()}.")
    }

    val markdownOptions: LatexViewOptions
        get() = markdownCallback

    private fun initAnalysisConfig() {
        ALog.i(TAG, "initAnalysisConfig start, resultId:$resultId.")
        findCachedView<SimilarAnalysisWidget>(R.id.cr)?.apply {
            val contentType =
                if (searchResult?.reasoningType.isReasoningOn())
                    AnalysisContentType.ANALYSIS_WITH_THINKING
                else AnalysisContentType.ANALYSIS_ONLY
            setViewOptions(
                contentType,
                "${this@SimilarResultFragment.similarId}${getBaseSolutionVM().fromPage}",
                if (searchResult?.reasoningType.isReasoningOn())
                    CardStreamingType.THINKING_WITH_STREAMING
                else CardStreamingType.ONLY_STREAMING,
                "${this@SimilarResultFragment.similarId}",
                isStreaming(),
                searchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
                markdownOptions
            )
            // The cap is 0 when either shouldHideAnalysisSetting or isAnalysisVisible returns
            // true, otherwise 276 dp.
            setMaxHeight(if (shouldHideAnalysisSetting() || isAnalysisVisible()) 0 else dpToPx(276))

            setIdentityInfoVisible(
                searchResult?.reasoningType.isReasoningOn(),
                !isAnswerTitleEmpty()
            )
            // Example: on a 1080 px wide screen at density 3, 55 dp is 165 px, giving a width of
            // 915 px.
            setThinkingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - dpToPx(55))

            setThinkingBackground()
            // With precomputed text on and no analysis text, a render-success status is posted
            // directly. The post runs it from the widget's message queue.
            if (LatexFeatureFlags.isPreComputeTextEnabled()) {
                if (searchResult?.content?.analysisContent?.analysis.isNullOrEmpty()) {
                    post {
                        viewModel?.mutableConversationStatus?.postValue(
                            ConversationStatus.ONETEX_RENDER_SUCCESS
                        )
                    }
                }
            }
            setParseEndCallback(LatexRenderCallback(this, this@SimilarResultFragment))
            setWikiListener(SimilarAnalysisWidgetCallback(this, this@SimilarResultFragment))
            setQaWidgetListener(object : QAWidgetListener {})
            // The finish-thinking flag is true whenever reasoning is not ON.
            setFlowThinkingAbilityFinishThinking(!isReasoningTypeOn())

            setGoToIdentifyCallback(ParentStatusNavigator(this@apply))
        }
        findCachedView<SimilarStemView>(R.id.ax8)?.apply {
            stemContentView?.questionContentView?.getTargetTextView()
                ?.setParseEndCallback(StemRenderCallback(this, this@SimilarResultFragment))
        }
        ALog.i(TAG, "initAnalysisConfig end, resultId:$resultId.")
    }

    private fun isAnalysisVisible(): Boolean {
        // A similar-question detection type always counts as visible, whatever the settings.
        return (DetectionTypeChecks.isCorrect(getBaseSolutionVM().detectionType) && correctShowAnalysis)
                || (DetectionTypeChecks.isWrongQuestion(getBaseSolutionVM().detectionType)
                && wrongBookShowAnalysis)
                || (DetectionTypeChecks.isQuestion(getBaseSolutionVM().detectionType)
                && showAnalysisSetting)
                || (DetectionTypeChecks.isSimilarQuestion(getBaseSolutionVM().detectionType)
                )
    }

    private fun isAnswerTitleEmpty(): Boolean {
        return searchResult?.content?.answerContent?.answerTitle.isNullOrEmpty()
    }

    private fun needsVerify(): Boolean {
        // Reasoning results always show the verify mark. Otherwise only question and correct
        // detection types do.
        return if (searchResult?.reasoningType.isReasoningOn()) {
            true
        } else {
            val detectionType = getBaseSolutionVM().detectionType
            DetectionTypeChecks.isQuestion(detectionType) ||
                    DetectionTypeChecks.isCorrect(detectionType)
        }
    }

    private fun isStreaming(): Boolean {
        // A similarId with no status yet counts as streaming, because null is never END.
        return getSimilarVM().streamingStatusMap[similarId] != StreamingStatus.END.value
    }

    fun handleResultInfo(info: BaseInfo?) {
        ALog.i(TAG, "handleResultInfo start, extraInfo:${getExtraInfo()}, info:${info?.javaClass}.")
        // The info flow comes from the activity-scoped StreamingVM, so every result fragment sees
        // every emission; only info for this fragment's similarId gets through. A null info also
        // returns here, because its null similarId never equals a Long.
        if (info?.similarId != similarId) return
        // A detached fragment drops the info instead of launching work.
        if (!isAdded) return
        when (info) {
            is StemInfo -> {
                launchInLifecycle {
                    getQuestionResultVM().stemInfoFlow.emit(info)
                }
            }

            is AnswerInfo -> {
                launchInLifecycle {
                    getQuestionResultVM().answerInfoFlow.emit(info)
                }
            }

            is AvatarInfo -> {
                launchInLifecycle {
                    getQuestionResultVM().avatarInfoFlow.emit(info)
                }
            }

            is RecommendQuestionInfo -> {
                launchInLifecycle {
                    getQuestionResultVM().recommendQuestionInfoFlow.emit(info)
                }
            }

            is TutorItemEntranceInfo -> {
                launchInLifecycle {
                    getQuestionResultVM().tutorItemEntranceInfoFlow.emit(info)
                }
            }

            is WholeResult -> {
                ALog.i(TAG, "whole result received, info:$info, extraInfo:${getExtraInfo()}.")
                setWholeResult()
            }

            is AnalysisInfo -> {
                // Auto-scroll is disabled once the analysis reaches END, before the final info is
                // emitted.
                if (info.analysisStatus == StreamingStatus.END.value) {
                    cardHandler?.chatHost?.getComponent<CommonChatListContainer2>()?.disableAutoScroll()
                }
                launchInLifecycle {
                    getQuestionResultVM().analysisInfoFlow.emit(info)
                }
            }

            is AIQuestionDetailInfo -> {
            }
        }
        ALog.i(
            TAG,
            "handleResultInfo end, extraInfo:${getExtraInfo()}, info:${info.javaClass}."
        )
    }

    private fun setWholeResult() {
        ALog.i(TAG, "setWholeResult start, extraInfo:${getExtraInfo()}.")
        // Same detached guard as in handleResultInfo, since this path is also reached directly.
        if (!isAdded) {
            ALog.i(TAG, "setWholeResult end, extraInfo:${getExtraInfo()}, isAdded:$isAdded.")
            return
        }
        cardHandler?.chatHost?.getComponent<CommonChatListContainer2>()?.disableAutoScroll()
        setStemContent()
        setAnswerContent()
        setAnalysisContent()
        setAvatar(searchResult?.content?.faqContent?.avatarContent)
        ALog.i(TAG, "setWholeResult end, extraInfo:${getExtraInfo()}.")
    }

    private fun setStemContent() {
        ALog.i(TAG, "setStemContent start, extraInfo:${getExtraInfo()}.")
        val stemInfo = StemInfo(
            resultId = searchResult?.resultId,
            similarId = similarId,
            pieceId = pieceId,
            stem = searchResult?.content?.stemContent?.stem,
            stemTitle = searchResult?.content?.stemContent?.stemTitle,
            detectionType = getBaseSolutionVM().detectionType,
            questionSubjectValue = piece?.subject?.value,
            questionImage = piece?.searchContent?.let { content ->
                content.image?.firstOrNull()
            },
            hwRemovalImg = piece?.hwRemovalImg,
            showVerifyMark = needsVerify()
        )
        launchInLifecycle {
            getQuestionResultVM().stemInfoFlow.emit(stemInfo)
        }

        // The scene trace is finished once and then cleared on the shared VM, so only the first
        // stem set after a trace starts reports it.
        getBaseSolutionVM().sceneTraceId?.let { traceId ->
            SceneTraceManager.sceneFinish(traceId.toInt()) {
                set(
                    "detection_type",
                    getBaseSolutionVM().detectionType?.value ?: 0
                )
                set(
                    "operation_type",
                    getBaseSolutionVM().operateType.value
                )
            }
            getBaseSolutionVM().sceneTraceId = null
        }
        ALog.i(TAG, "setStemContent end, extraInfo:${getExtraInfo()}.")
    }

    fun setAnswerContent() {
        ALog.i(TAG, "setAnswerContent start, extraInfo:${getExtraInfo()}.")
        val answerInfo = AnswerInfo(
            resultId = searchResult?.resultId,
            answer = searchResult?.content?.answerContent?.answer,
            answerTitle = searchResult?.content?.answerContent?.answerTitle,
            questionImage = getBaseSolutionVM().questionImage,
            answerImage = null,
            userQuestionStem = searchResult?.content?.stemContent?.stem,
            isHitOriginQuestion = searchResult?.isHitOriginQuestion ?: false,
            isHidden = shouldHideAnalysisSetting(),
            isWrongQuestion = DetectionTypeChecks.isWrongQuestion(getBaseSolutionVM().detectionType),
            showVerifyMark = needsVerify(),
            pieceRect = getBaseSolutionVM().getPieceRect(pieceId)
        )
        launchInLifecycle {
            getQuestionResultVM().answerInfoFlow.emit(answerInfo)
        }
        ALog.i(TAG, "setAnswerContent end, extraInfo:${getExtraInfo()}.")
    }

    fun setAnalysisContent() {
        ALog.i(TAG, "setAnalysisContent start, extraInfo:${getExtraInfo()}.")
        // Example: status END with empty analysis text hides the widget but still sets content and
        // records ANALYSIS_SUCCESS.
        val analysisStatus = getSimilarVM().streamingStatusMap[similarId]
        val isStreamingEnd = analysisStatus == StreamingStatus.END.value
        val analysisContent = searchResult?.content?.analysisContent?.analysis
        val analysisInfo = AnalysisInfo(
            resultId = searchResult?.resultId,
            similarId = similarId,
            fromPage = getBaseSolutionVM().fromPage,
            analysisContent = searchResult?.content?.analysisContent,
            thinkContent = searchResult?.content?.thinkContent,
            isHidden = shouldHideAnalysisSetting() || isAnalysisVisible(),
            analysisStatus = getSimilarVM().streamingStatusMap[similarId] ?: StreamingStatus.END.value
        )
        // After streaming ends, visibility follows whether analysis text exists. Text selection is
        // enabled before the content is set. While streaming, selection is removed.
        if (isStreamingEnd) {
            if (analysisContent.isNullOrEmpty()) {
                findCachedView<SimilarAnalysisWidget>(R.id.cr)?.hide()
            } else {
                findCachedView<SimilarAnalysisWidget>(R.id.cr)?.show()
            }
            findCachedView<SimilarAnalysisWidget>(R.id.cr)?.setFlowThinkingAbilityFinishThinking(false)
            bindTextSelect()
            findCachedView<SimilarAnalysisWidget>(R.id.cr)?.setAnalysisContent(analysisInfo)
            renderAfterStreamingEnd()
        } else {
            unbindTextSelect()
            findCachedView<SimilarAnalysisWidget>(R.id.cr)?.setFlowThinkingAbilityFinishThinking(!isReasoningTypeOn())
        }
        ALog.i(TAG, "setAnalysisContent end, extraInfo:${getExtraInfo()}.")
    }

    private fun renderAfterStreamingEnd() {
        ALog.i(TAG, "renderAfterStreamingEnd start, extraInfo:${getExtraInfo()}.")
        ALog.i("cb_cb","originWrongBookRecordId:"+searchResult?.content?.aiQuestionDetailContent?.originWrongBookRecordId)
        getSimilarVM().trackLoadingTime(
            detectionId, pieceId, index, searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF,
            TraceLoadingTimeOperateType.ANALYSIS_SUCCESS, pageStartTimeStamp,
            loadingResult = TraceLoadingTypeLoadingResult.SUCCESS
        )
        ALog.i(TAG, "renderAfterStreamingEnd end, extraInfo:${getExtraInfo()}.")

        // For non-similar sources the id comes from the wrong-book record and may be null.
        val extraPieceId = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
            pieceId
        } else {
            searchResult?.content?.aiQuestionDetailContent?.originWrongBookRecordId
        }
        findCachedView<LinearLayout>(R.id.wy)?.apply {
            // Visible exactly when isLayoutHidden returns false.
            visibility = if (!isLayoutHidden()) View.VISIBLE else View.GONE
        }
        // The comment component is fetched on IO. The feedback view is then bound on Main, because
        // it touches views.
        lifecycleScope.safeLaunch {
            withContext(Dispatchers.IO) {
                getBaseSolutionVM().getCommentComponent(this@SimilarResultFragment)
            }

            withContext(Dispatchers.Main) {
                findCachedView<HwQuestionFeedbackView>(R.id.a01)?.bindData(extraPieceId, 2)
            }
        }
    }

    fun setAvatar(avatarContent: AvatarContent?) {
        ALog.i(TAG, "setAvatar start, extraInfo:${getExtraInfo()}.")
        findCachedView<AvatarTitleView>(R.id.e1)?.apply {
            bindTitleAndAvatar(
                avatarContent?.avatarText.orEmpty(), avatarContent?.avatarImage?.url.orEmpty()
            )
        }
        ALog.i(TAG, "setAvatar end, extraInfo:${getExtraInfo()}.")
    }

    fun changeAvatarVisible(isVisible: Boolean) {
        ALog.i(TAG, "changeAvatarVisible start, isVisible:$isVisible, extraInfo:${getExtraInfo()}.")
        // The !! requires the view to exist with this id present. It is reached from the
        // chatUIState observer, which is bound to viewLifecycleOwner.
        val isNowVisible = findCachedView<View>(R.id.e2)!!.visibility == View.VISIBLE
        // An unchanged state returns early, so repeated chatUIState updates do not toggle both
        // views again.
        if (isNowVisible == isVisible) {
            ALog.i(
                TAG,
                "changeAvatarVisible same visible return, isVisible:$isVisible, extraInfo:${getExtraInfo()}."
            )
            return
        }
        if (isVisible) {
            findCachedView<View>(R.id.e2)?.show()
            findCachedView<AvatarTitleView>(R.id.e1)?.show()
        } else {
            findCachedView<View>(R.id.e2)?.hide()
            findCachedView<AvatarTitleView>(R.id.e1)?.hide()
        }
        ALog.i(
            TAG,
            "changeAvatarVisible end, isVisible:$isVisible, extraInfo:${getExtraInfo()}."
        )
    }

    private fun initTextSelectAbility() {
        cardItemEntity?.also { entity ->
            textSelectAbility = SimilarCardItem(
                entity,
                requireContext(),
                cardHandler,
                collectSelectTextInfos()
            )
        }
    }

    private fun collectSelectTextInfos() = mutableListOf<SelectTextInfo>().apply {
        // The two fixed slots cover stem and answer text. SelectTextInfo is never null here, so
        // entries with a null text view are kept and skipped at bind time.
        arrayOfNulls<SelectTextInfo>(2).apply {
            this[0] = SelectTextInfo(
                findCachedView<SimilarStemView>(R.id.ax8)?.stemContentView?.questionContentView?.getTextView()
            )
            this[1] = SelectTextInfo(
                findCachedView<SimilarAnswerWidget>(R.id.d9)?.answerContentView?.getTextView()
            )
        }.filterNotNull().let { addAll(it) }

        findCachedView<SimilarAnalysisWidget>(R.id.cr)?.apply {
            streamingAbility?.streamTextView?.let {
                add(SelectTextInfo(it))
            }
            thinkingAbility?.streamTextView?.let {
                add(SelectTextInfo(it))
            }
        }
    }

    private fun bindTextSelect() {
        val ability = textSelectAbility ?: run {
            ALog.e(getTag(), "textSelectAbility is null, can not bind text select ability.")
            return
        }
        collectSelectTextInfos().forEach {
            // Infos whose text view is null are skipped.
            it.textView?.let { tv -> ability.setTextSelected(tv, true) }
        }
    }

    private fun unbindTextSelect() {
        val ability = textSelectAbility ?: run {
            ALog.e(TAG, "textSelectAbility is null, can not remove text select ability.")
            return
        }
        collectSelectTextInfos().forEach {
            it.textView?.let { tv -> ability.setTextSelected(tv, false) }
        }
    }

    /**
     * A change of account state can change shouldHideAnalysisSetting (for example parent status),
     * so answer and analysis are rebuilt.
     */
    private val userStateObserver = object : UserStateListener {
        override fun onUserStateChanged(state: UserState) {
            ALog.i(
                TAG,
                "onUserStateChange, state:$state, extraInfo:${getExtraInfo()}."
            )
            setAnswerContent()
            setAnalysisContent()
        }
    }

    private fun shouldHideAnalysisSetting(): Boolean {
        val isQuestion = DetectionTypeChecks.isQuestion(getBaseSolutionVM().detectionType)
        val isWrongBook = DetectionTypeChecks.isWrongQuestion(getBaseSolutionVM().detectionType)
        val isCorrectAnswer = DetectionTypeChecks.isCorrect(getBaseSolutionVM().detectionType)
        val isSimilarQuestion = DetectionTypeChecks.isSimilarQuestion(getBaseSolutionVM().detectionType)
        val isCollege = getService(AccountService::class)?.isCollege() ?: false
        // Parent status alone hides. So does a similar-question detection type. The college rule
        // needs forced verify off, a college account, a department that is not "not adult", and a
        // question detection type.
        return (getService(AccountService::class)?.getUserStatus() == UserState.PARENT)
                || (isCorrectAnswer && !correctNeedVerify)
                || (isWrongBook && !wrongBookNeedVerify)
                || (!collegeForceVerify && isCollege && !isNotAdultDepartment() && isQuestion)
                || isSimilarQuestion
    }

    /**
     * Unknown department counts like Aldult here, so both make this false.
     */
    private fun isNotAdultDepartment() =
        piece?.department != Department.Unknown && piece?.department != Department.Aldult

    private fun isReasoningTypeOn() = searchResult?.reasoningType == ReasoningType.ReasoningTypeON

    /**
     * Runs in the fragment's lifecycleScope, which is cancelled in onDestroy, not in
     * onDestroyView.
     */
    private fun launchInLifecycle(block: suspend () -> Unit) {
        lifecycleScope.safeLaunch {
            block()
        }
    }

    /**
     * 是否隐藏整个区域
     * true:隐藏
     *
     * false:显示，
     * */
    private fun isLayoutHidden(): Boolean {
        // Hidden only for non-parent users whose analysis is not visible. Parent users always see
        // the area.
        return (  getService(AccountService::class)?.getUserStatus() != UserState.PARENT ) &&
                !isAnalysisVisible()
    }

    fun sendTrack(map: Map<String, Any?>){
        val model = getSimilarVM()
        // Select-text extras are the base. If there are none, an empty object is used before the
        // passed map is added.
        val params = getSelectTextExtras() ?: JSONObject()
        params.putAll(map)
        model.trackClickEvent(
            params.toStringMap(),
            requireActivity(), getBaseSolutionVM().trackExtra
        )
    }

    fun sendEvent(map: Map<String, Any?>){
        val model = getSimilarVM()
        val params = getSelectTextExtras() ?: JSONObject()
        params.putAll(map)
        model.trackItemShowWithParams(
            params.toStringMap(),
            requireActivity(), getBaseSolutionVM().trackExtra)
    }

    /**
     * Builds a single log string. The loading status defaults to reasoning OFF when there is no
     * result.
     */
    fun getExtraInfo(): String {
        return "position:$index" +
                "_current:${getSimilarVM().pageName}" +
                "_detectionId:$detectionId" +
                "_pieceId:$pieceId" +
                "_resultId:$resultId" +
                "_similarId:$similarId" +
                "_conversationId:${searchResult?.conversationId ?: 0L}" +
                "_question_source_type:$questionSourceType" +
                "_loadingStatus:${getSimilarVM().getStatus(similarId, searchResult?.reasoningType
                    ?: ReasoningType.ReasoningTypeOFF)}"
    }
}
