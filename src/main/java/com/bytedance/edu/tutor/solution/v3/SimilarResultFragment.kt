/*
 * Shows one similar-question or wrong-book result page: its stem, answer, streamed analysis,
 * avatar title and feedback area, inside a chat-card host. onCreate uses the argument ids to find
 * its piece and search result in the activity-scoped SimilarViewModel. initData then starts
 * collectors on the streaming and per-page flows. handleResultInfo drops updates for other
 * similarId values and re-emits the rest into QuestionResultV3VM flows, whose collectors draw the
 * widgets. Once analysis streaming has ended, text selection is bound and the feedback view is
 * loaded. Settings flags, the detection type and the user's parent status decide whether analysis
 * is shown or hidden.
 */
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
import com.bytedance.edu.tutor.solution.entity.isCorrect
import com.bytedance.edu.tutor.solution.entity.isQuestion
import com.bytedance.edu.tutor.solution.entity.isSimilarQuestion
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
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
import com.bytedance.edu.tutor.solution.flattenJson
import com.edu.ev.latex.android.markdown.LlmImageRetryConfig
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.ev.latex.android.markdown.qa.TutorQaWidgetListener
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

/**
 * Each instance is one page keyed by similarId. The activity-scoped view models are shared across
 * pages, so every lookup into their maps is keyed by this page's ids.
 */
class SimilarResultFragment : BaseIMLocalFragment() {
    /**
     * Resolved in onCreate from SimilarViewModel.solutionInfos. It stays null if no matching piece
     * or result exists, and most reads below then fall back to null-safe defaults.
     */
    var searchResult: QuestionPieceSearchResult? = null
    var detectionId: Long = 0L
    var pieceId: Long = 0L
    var resultId: Long = 0L
    var similarId: Long = 0L
    var pageStartTimeStamp: Long = 0L
    /**
     * Created in initTextSelectAbility only when a card handler exists. When it is null, binding
     * and unbinding text selection just log and return, and tracking falls back to an empty
     * JSONObject.
     */
    var textSelectAbility: CardSelectionHelper? = null
    /**
     * For similar-question sources this is the piece whose pieceId matches. For other sources it
     * is the first piece of the similar entry.
     */
    private var piece: QuestionPiece? = null

    /**
     * Scoped to the activity, so the session id, detection type and trace index are shared with
     * the host and with sibling pages.
     */
    internal val baseSolutionVM by viewModels<BaseSolutionVM>(
        ownerProducer = { requireActivity() }
    )

    /**
     * Renames the JVM getter so it does not clash with the getSimilarVM() function declared below;
     * the same applies to the other renamed delegates.
     */
    @get:JvmName("similarVMValue")
    private val similarVM by viewModels<SimilarViewModel>(
        ownerProducer = { requireActivity() }
    )

    @get:JvmName("streamingVMValue")
    private val streamingVM by viewModels<StreamingVM>(
        ownerProducer = { requireActivity() }
    )

    /**
     * Scoped to this fragment, so each page has its own stem, answer, analysis and avatar flows.
     */
    @get:JvmName("questionResultVMValue")
    private val questionResultVM by viewModels<QuestionResultV3VM>()

    @get:JvmName("orientationVMValue")
    private val orientationVM by activityViewModels<OrientationAdaptVM>()

    /**
     * Stays -1 when the position argument is missing. It is used only for tracking events and log
     * text.
     */
    var index: Int = -1

    /**
     * When settingsData is null, each flag takes the literal default on its line. For example,
     * correctNeedVerify falls back to false, so a correct detection then counts as hidden in
     * shouldHideAnalysisSetting.
     */
    private val settingsData = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    private val showAnalysisSetting = settingsData?.showAnalysis ?: false
    private val correctNeedVerify = settingsData?.correctNeedVerify ?: false
    private val wrongBookNeedVerify = settingsData?.wrongBookNeedVerify ?: false
    private val correctShowAnalysis = settingsData?.correctShowAnalysis ?: true
    private val wrongBookShowAnalysis = settingsData?.wrongBookShowAnalysis ?: true
    private val collegeForceVerify = settingsData?.collegeForceVerify ?: true

    /**
     * Holds a QuestionSourceType value. onCreate overwrites it from the solution info and falls
     * back to SimilarQuestion when none is found.
     */
    var questionSourceType = QuestionSourceType.SimilarQuestion.value

    /**
     * Lazy, so one callback instance serves every markdownOptions read for this fragment.
     */
    val markdownCallback by lazy { ImageExposureCallback(this) }

    /**
     * The KEY_ constants are the argument names that onCreate reads.
     */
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
     * A result counts as viewed once its resultId is in the shared loadedContentIds set, which the
     * show-answer click fills.
     */
    private fun isResultNotViewed(): Boolean {
        return !getSimilarVM().loadedContentIds.contains(resultId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ALog.i(TAG, "onCreate start.")
        // Missing arguments give 0 for the ids, -1 for the position and the current time for the
        // page start time.
        detectionId = arguments?.getLong(KEY_DETECTION_ID, 0L) ?: 0L
        pieceId = arguments?.getLong(KEY_PIECE_ID, 0L) ?: 0L
        resultId = arguments?.getLong(KEY_RESULT_ID, 0L) ?: 0L
        similarId = arguments?.getLong(KEY_SIMILAR_ID, 0L) ?: 0L
        index = arguments?.getInt(KEY_POSITION, -1) ?: -1
        pageStartTimeStamp = arguments?.getLong(
            KEY_PAGE_START_TIME_STAMP,
            System.currentTimeMillis()
        ) ?: System.currentTimeMillis()

        // The source type decides how piece and searchResult are chosen below.
        val detectionResult = getSimilarVM().solutionInfos[similarId]
        questionSourceType = detectionResult?.questionSourceType
            ?: QuestionSourceType.SimilarQuestion.value

        // For similar questions the piece is matched by pieceId. For any other source the first
        // piece is taken, whatever its pieceId.
        piece = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
            getSimilarVM().solutionInfos[similarId]?.data?.find {
                it.pieceId == pieceId
            }
        } else {
            getSimilarVM().solutionInfos[similarId]?.data?.firstOrNull()
        }

        // For non-similar sources the result is matched against similarId rather than resultId.
        // For example, with similarId 42 the result whose resultId is 42 is picked.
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
        // Uses UltimateInflater when a context is attached and falls back to the supplied inflater
        // otherwise.
        return if (context != null) {
            UltimateInflater.inflate2(
                requireContext(), getLayoutId(), container, false
            )
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    /**
     * The order matters. initTextSelectAbility collects text views that must already exist, and
     * bindShowAnswerClick ends by applying the initial viewed or not-viewed visibility.
     */
    override fun initViews() {
        ALog.i(TAG, "initView start, extraInfo:${getExtraInfo()}.")
        initTextSelectAbility()
        initAnalysisConfig()
        bindShowAnswerClick()
        ALog.i(TAG, "initView end, extraInfo:${getExtraInfo()}.")
    }

    override fun initData() {
        ALog.i(TAG, "initObservers start, extraInfo:${getExtraInfo()}.")
        // Paired with the unregister call in onDestroyView, so a user state change reaches this
        // page only while its view exists.
        getService(AccountService::class)?.registerUserStateChangeObserver(userStateObserver)

        // Each collector runs in the view lifecycle scope and is cancelled when the view is
        // destroyed. Every item from the shared info flow passes through handleResultInfo's
        // similarId filter.
        viewLifecycleOwner.lifecycleScope.safeLaunch {
            val infoFlow = getStreamingVM().infoFlow
            infoFlow.collect(BaseInfoCollector(this@SimilarResultFragment))
        }

        viewLifecycleOwner.lifecycleScope.safeLaunch {
            // distinctUntilChanged skips an emission equal to the previous one, so a repeated
            // StemInfo, for example from a second WholeResult, does not redraw the stem. The
            // analysis flow has no such filter, so every emitted AnalysisInfo reaches its
            // collector.
            val stemInfoFlow = getQuestionResultVM().stemInfoFlow.distinctUntilChanged()
            stemInfoFlow.collect(StemInfoCollector(this@SimilarResultFragment))
        }

        viewLifecycleOwner.lifecycleScope.safeLaunch {
            val answerInfoFlow = getQuestionResultVM().answerInfoFlow.distinctUntilChanged()
            answerInfoFlow.collect(AnswerInfoCollector(this@SimilarResultFragment))
        }

        viewLifecycleOwner.lifecycleScope.safeLaunch {
            val analysisInfoFlow = getQuestionResultVM().analysisInfoFlow
            analysisInfoFlow.collect(AnalysisInfoCollector(this@SimilarResultFragment))
        }

        viewLifecycleOwner.lifecycleScope.safeLaunch {
            val avatarInfoFlow = getQuestionResultVM().avatarInfoFlow.distinctUntilChanged()
            avatarInfoFlow.collect(AvatarInfoCollector(this@SimilarResultFragment))
        }

        // The avatar row is shown only when the chat list holds more than one entity. For example,
        // 2 entities shows it, while 1 entity or a null state hides it.
        getCardHandler()?.viewModel?.chatUIState?.observe(viewLifecycleOwner) {
            ALog.i(TAG, "chatUIState, chatUIState:$it, extraInfo:${getExtraInfo()}.")
            if (it != null && it.chatEntityList.size > 1) {
                changeAvatarVisible(true)
            } else {
                changeAvatarVisible(false)
            }
        }

        viewLifecycleOwner.lifecycleScope.safeLaunch {
            getOrientationVM().orientationFlow.collect(OrientationCollector(this@SimilarResultFragment))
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
        (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.stopAnalysisStreaming()
        getService(AccountService::class)?.unRegisterUserStateChangeObserver(userStateObserver)
        super.onDestroyView()
        ALog.i(TAG, "onDestroyView end, extraInfo:${getExtraInfo()}.")
        // The cache is cleared after super returns. Later findCachedView calls have to look the
        // views up again.
        viewCache.clear()
    }

    override fun onDestroy() {
        ALog.i(TAG, "onDestroy start, extraInfo:${getExtraInfo()}.")
        super.onDestroy()
        ALog.i(TAG, "onDestroy end, extraInfo:${getExtraInfo()}.")
    }

    /**
     * The layout resource that onCreateView inflates.
     */
    override fun getLayoutId(): Int = 2131624595

    /**
     * Binds the show-answer button once, at view creation.
     */
    private fun bindShowAnswerClick() {
        (findCachedView(R.id.apg) as QuestionShowAnswerView?)?.apply {
            setOnClickListener {
                // The id must be added before the refresh below, because
                // refreshHideWidgetVisibility reads loadedContentIds. The set lives in the
                // activity-scoped VM, so the viewed state outlives this fragment's view.
                getSimilarVM().loadedContentIds.add(resultId)
                // Auto scroll is turned off before the answer area expands, so the chat list keeps
                // its position.
                getCardHandler()?.chatHost?.getComponent<CommonChatListContainer2>()?.disableAutoScroll()
                refreshHideWidgetVisibility()

                // The click always reports CLICK_SHOW_ANSWER. ANALYSIS_SUCCESS is also reported,
                // only when this page's analysis streaming has already ended.
                sendTrack(mapOf("button_type" to "view_answer"))
                getSimilarVM().sendLoadingTypeOperateEvent(
                    detectionId,
                    pieceId,
                    index,
                    searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF,
                    TraceLoadingTimeOperateType.CLICK_SHOW_ANSWER,
                    pageStartTimeStamp,
                    loadingContentResult = TraceLoadingTypeLoadingResult.SUCCESS
                )
                if (getSimilarVM().streamingStatusMap[similarId] == StreamingStatus.END.value) {
                    getSimilarVM().sendLoadingTypeOperateEvent(
                        detectionId,
                        pieceId,
                        index,
                        searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF,
                        TraceLoadingTimeOperateType.ANALYSIS_SUCCESS,
                        pageStartTimeStamp,
                        loadingContentResult = TraceLoadingTypeLoadingResult.SUCCESS
                    )
                }
                // A pending loading status for this result is removed before it is saved, so it is
                // saved at most once. A later click finds no entry and skips this step.
                val status = getSimilarVM().statusById[resultId]
                if (status != null) {
                    getSimilarVM().statusById.remove(resultId)
                    getSimilarVM().changeAndSaveLoadingStatus(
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
            // Runs at bind time, so a result already viewed on an earlier visit opens with the
            // button hidden and the answer area shown.
            refreshHideWidgetVisibility()
        }
    }

    /**
     * Keeps the two views opposite: the show-answer button is visible only until the result is
     * viewed, and the container with id _y only after that.
     */
    fun refreshHideWidgetVisibility() {
        ALog.i(TAG, "changeHideWidgetVisible start, extraInfo:${getExtraInfo()}.")
        (findCachedView(R.id.apg) as QuestionShowAnswerView?)?.apply {
            if (isResultNotViewed()) {
                show()
            } else {
                hide()
            }
        }
        (findCachedView(R.id._y) as RelativeLayout?)?.apply {
            if (isResultNotViewed()) {
                hide()
            } else {
                show()
            }
        }
        ALog.i(TAG, "changeHideWidgetVisible end, extraInfo:${getExtraInfo()}.")
    }

    val markdownOptions: LlmImageRetryConfig
        get() = markdownCallback

    /**
     * Sets up the analysis widget and the stem render callback. Both depend on searchResult, so
     * this has to run after onCreate.
     */
    private fun initAnalysisConfig() {
        ALog.i(TAG, "initAnalysisConfig start, resultId:$resultId.")
        (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.apply {
            // Reasoning on gives the with-thinking content type and the thinking-with-streaming
            // mode. Otherwise only the analysis is streamed.
            val contentType =
                if (isReasoningOn(searchResult?.reasoningType))
                    AnalysisContentType.ANALYSIS_WITH_THINKING
                else AnalysisContentType.ANALYSIS_ONLY
            // The second argument is similarId followed by the session id as text. For example,
            // similarId 12 and session id abc give "12abc".
            setContent(
                contentType,
                "${this@SimilarResultFragment.similarId}${getBaseSolutionVM().sessionId}",
                if (isReasoningOn(searchResult?.reasoningType))
                    CardStreamingType.THINKING_WITH_STREAMING
                else CardStreamingType.ONLY_STREAMING,
                "${this@SimilarResultFragment.similarId}",
                isStreaming(),
                searchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
                markdownOptions
            )
            // Max height is 0 when the analysis is hidden by settings or counts as visible, and
            // 276 dp otherwise. For a similar-question detection isAnalysisVisible is always true,
            // so this takes 0.
            setMaxHeight(if (shouldHideAnalysisSetting() || isAnalysisVisible()) 0 else dpToPx(276))

            setIdentityInfoVisible(
                isReasoningOn(searchResult?.reasoningType),
                !isAnswerTitleEmpty()
            )
            // The thinking markdown width is the screen width minus 55 dp.
            setThinkingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - dpToPx(55))

            setThinkingBackground()
            if (LatexFeatureFlags.isPreComputeTextEnabled()) {
                // With no analysis text there is nothing to render, so the render-success status
                // is posted right away on the widget's message queue instead of waiting for a
                // parse callback.
                if (searchResult?.content?.analysisContent?.analysis.isNullOrEmpty()) {
                    post {
                        getCardHandler()?.viewModel?._conversationStatus?.postValue(
                            ConversationStatus.ONETEX_RENDER_SUCCESS
                        )
                    }
                }
            }
            setParseEndCallback(LatexRenderCallback(this, this@SimilarResultFragment))
            setWikiListener(SimilarAnalysisWidgetCallback(this, this@SimilarResultFragment))
            setQaWidgetListener(object : TutorQaWidgetListener {})
            // When reasoning is off the thinking part is marked finished from the start.
            setFlowThinkingAbilityFinishThinking(!isReasoningTypeOn())

            setGoToIdentifyCallback(ParentStatusNavigator(this@apply))
        }
        (findCachedView(R.id.ax8) as SimilarStemView?)?.apply {
            getStemContentView()?.getQuestionContentView()?.getTargetTextView()
                ?.setParseEndCallback(StemRenderCallback(this, this@SimilarResultFragment))
        }
        ALog.i(TAG, "initAnalysisConfig end, resultId:$resultId.")
    }

    /**
     * A similar-question detection always counts as visible. Correct, wrong-book and question
     * detections depend on their own settings flags.
     */
    private fun isAnalysisVisible(): Boolean {
        return (getBaseSolutionVM().detectionType.isCorrect() && correctShowAnalysis)
                || (getBaseSolutionVM().detectionType.isWrongQuestion()
                && wrongBookShowAnalysis)
                || (getBaseSolutionVM().detectionType.isQuestion()
                && showAnalysisSetting)
                || (getBaseSolutionVM().detectionType.isSimilarQuestion()
                )
    }

    private fun isAnswerTitleEmpty(): Boolean {
        return searchResult?.content?.answerContent?.answerTitle.isNullOrEmpty()
    }

    private fun needsVerify(): Boolean {
        return if (isReasoningOn(searchResult?.reasoningType)) {
            true
        } else {
            val detectionType = getBaseSolutionVM().detectionType
            detectionType.isQuestion() ||
                    detectionType.isCorrect()
        }
    }

    /**
     * Any status other than END counts as streaming, including a similarId with no recorded
     * status.
     */
    private fun isStreaming(): Boolean {
        return getSimilarVM().streamingStatusMap[similarId] != StreamingStatus.END.value
    }

    /**
     * This is the dispatch point for items from StreamingVM.infoFlow. Each item is forwarded to
     * the matching per-page flow, or, for a whole result, drawn from searchResult.
     */
    fun handleResultInfo(info: BaseInfo?) {
        ALog.i(TAG, "handleResultInfo start, extraInfo:${getExtraInfo()}, info:${info?.javaClass}.")
        // A null info yields a null similarId, which never equals the non-null similarId, so null
        // and other pages' items both return here.
        if (info?.similarId != similarId) return
        if (!isAdded) return
        when (info) {
            is StemInfo -> {
                // Emission uses the fragment's lifecycleScope rather than the view's, while the
                // collectors run in the view's scope.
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
                // The payload is not read here; everything is rebuilt from this page's
                // searchResult.
                setWholeResult()
            }

            is AnalysisInfo -> {
                // Auto scroll is disabled once the analysis reports END, before that final info is
                // emitted.
                if (info.analysisStatus == StreamingStatus.END.value) {
                    getCardHandler()?.chatHost?.getComponent<CommonChatListContainer2>()?.disableAutoScroll()
                }
                launchInLifecycle {
                    getQuestionResultVM().analysisInfoFlow.emit(info)
                }
            }

            is AIQuestionDetailInfo -> {
            }
        }
        // info is non-null here because the similarId check above returned for null.
        ALog.i(
            TAG,
            "handleResultInfo end, extraInfo:${getExtraInfo()}, info:${info.javaClass}."
        )
    }

    /**
     * Fills all four areas in one pass: stem, answer, analysis, then avatar.
     */
    private fun setWholeResult() {
        ALog.i(TAG, "setWholeResult start, extraInfo:${getExtraInfo()}.")
        if (!isAdded) {
            ALog.i(TAG, "setWholeResult end, extraInfo:${getExtraInfo()}, isAdded:$isAdded.")
            return
        }
        getCardHandler()?.chatHost?.getComponent<CommonChatListContainer2>()?.disableAutoScroll()
        setStemContent()
        setAnswerContent()
        setAnalysisContent()
        setAvatar(searchResult?.content?.faqContent?.avatarContent)
        ALog.i(TAG, "setWholeResult end, extraInfo:${getExtraInfo()}.")
    }

    private fun setStemContent() {
        ALog.i(TAG, "setStemContent start, extraInfo:${getExtraInfo()}.")
        // originalImg is the first image of the piece's search content, or null when there is
        // none.
        val stemInfo = StemInfo(
            resultId = searchResult?.resultId,
            similarId = similarId,
            pieceId = pieceId,
            stemContent = searchResult?.content?.stemContent?.stem,
            stemTitle = searchResult?.content?.stemContent?.stemTitle,
            detectionType = getBaseSolutionVM().detectionType,
            subject = piece?.subject?.value,
            originalImg = piece?.searchContent?.let { content ->
                content.image?.firstOrNull()
            },
            removeWritingImg = piece?.hwRemovalImg
        )
        launchInLifecycle {
            getQuestionResultVM().stemInfoFlow.emit(stemInfo)
        }

        // The startup trace is finished once. Clearing defaultIndex afterwards makes a later call
        // skip it, and a null detection type is reported as 0.
        getBaseSolutionVM().defaultIndex?.let { traceId ->
            SceneTraceManager.finishTrace(traceId.toInt()) {
                set(
                    "detection_type",
                    getBaseSolutionVM().detectionType?.value ?: 0
                )
                set(
                    "operation_type",
                    getBaseSolutionVM().operationType.value
                )
            }
            getBaseSolutionVM().defaultIndex = null
        }
        ALog.i(TAG, "setStemContent end, extraInfo:${getExtraInfo()}.")
    }

    /**
     * Also called when the user state changes, so isParentMode is recomputed from the current
     * account status.
     */
    fun setAnswerContent() {
        ALog.i(TAG, "setAnswerContent start, extraInfo:${getExtraInfo()}.")
        // isParentMode here is just shouldHideAnalysisSetting; the analysis info below also ORs in
        // isAnalysisVisible.
        val answerInfo = AnswerInfo(
            resultId = searchResult?.resultId,
            answerContent = searchResult?.content?.answerContent?.answer,
            answerTitle = searchResult?.content?.answerContent?.answerTitle,
            originImage = getBaseSolutionVM().detectionImage,
            selectionSubRect = null,
            stem = searchResult?.content?.stemContent?.stem,
            isHitOriginQuestion = searchResult?.isHitOriginQuestion ?: false,
            isParentMode = shouldHideAnalysisSetting(),
            isWrongBookScene = getBaseSolutionVM().detectionType.isWrongQuestion(),
            selectionRect = getBaseSolutionVM().getSubQuestionRect(pieceId)
        )
        launchInLifecycle {
            getQuestionResultVM().answerInfoFlow.emit(answerInfo)
        }
        ALog.i(TAG, "setAnswerContent end, extraInfo:${getExtraInfo()}.")
    }

    fun setAnalysisContent() {
        ALog.i(TAG, "setAnalysisContent start, extraInfo:${getExtraInfo()}.")
        // A missing status makes isStreamingEnd false, so the streaming branch runs. The
        // AnalysisInfo built below still falls back to END for its own status field.
        val analysisStatus = getSimilarVM().streamingStatusMap[similarId]
        val isStreamingEnd = analysisStatus == StreamingStatus.END.value
        val analysisContent = searchResult?.content?.analysisContent?.analysis
        val analysisInfo = AnalysisInfo(
            resultId = searchResult?.resultId,
            similarId = similarId,
            solutionUUID = getBaseSolutionVM().sessionId,
            analysisContent = searchResult?.content?.analysisContent,
            thinkContent = searchResult?.content?.thinkContent,
            isParentMode = shouldHideAnalysisSetting() || isAnalysisVisible(),
            analysisStatus = getSimilarVM().streamingStatusMap[similarId] ?: StreamingStatus.END.value
        )
        // After streaming ends, the widget is shown only when analysis text exists. Text selection
        // is bound only then, because it is unbound while streaming.
        if (isStreamingEnd) {
            if (analysisContent.isNullOrEmpty()) {
                (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.hide()
            } else {
                (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.show()
            }
            (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.setFlowThinkingAbilityFinishThinking(false)
            bindTextSelect()
            (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.setAnalysisContent(analysisInfo)
            // Runs after the final analysis content is set, so the success event and the feedback
            // area follow a completed render.
            renderAfterStreamingEnd()
        } else {
            unbindTextSelect()
            (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.setFlowThinkingAbilityFinishThinking(!isReasoningTypeOn())
        }
        ALog.i(TAG, "setAnalysisContent end, extraInfo:${getExtraInfo()}.")
    }

    private fun renderAfterStreamingEnd() {
        ALog.i(TAG, "renderAfterStreamingEnd start, extraInfo:${getExtraInfo()}.")
        ALog.i("cb_cb","originWrongBookRecordId:"+searchResult?.content?.aiQuestionDetailContent?.originWrongBookRecordId)
        getSimilarVM().sendLoadingTypeOperateEvent(
            detectionId, pieceId, index, searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF,
            TraceLoadingTimeOperateType.ANALYSIS_SUCCESS, pageStartTimeStamp,
            loadingContentResult = TraceLoadingTypeLoadingResult.SUCCESS
        )
        ALog.i(TAG, "renderAfterStreamingEnd end, extraInfo:${getExtraInfo()}.")

        // For similar questions feedback is tied to pieceId. Otherwise it uses the original
        // wrong-book record id, which may be null.
        val extraPieceId = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
            pieceId
        } else {
            searchResult?.content?.aiQuestionDetailContent?.originWrongBookRecordId
        }
        (findCachedView(R.id.wy) as LinearLayout?)?.apply {
            // The feedback container with id wy is visible unless isLayoutHidden returns true.
            visibility = if (!isLayoutHidden()) View.VISIBLE else View.GONE
        }
        // Feedback data is fetched on IO, and only when that finishes is the view rendered on
        // Main.
        lifecycleScope.safeLaunch {
            withContext(Dispatchers.IO) {
                invokeFeedback()
            }

            withContext(Dispatchers.Main) {
                renderFeedbackView(extraPieceId)
            }
        }
    }

    /**
     * A null avatar content binds empty text and an empty image URL.
     */
    fun setAvatar(avatarContent: AvatarContent?) {
        ALog.i(TAG, "setAvatar start, extraInfo:${getExtraInfo()}.")
        (findCachedView(R.id.e1) as AvatarTitleView?)?.apply {
            bindTitleAndAvatar(
                avatarContent?.avatarText.orEmpty(), avatarContent?.avatarImage?.url.orEmpty()
            )
        }
        ALog.i(TAG, "setAvatar end, extraInfo:${getExtraInfo()}.")
    }

    fun changeAvatarVisible(isVisible: Boolean) {
        ALog.i(TAG, "changeAvatarVisible start, isVisible:$isVisible, extraInfo:${getExtraInfo()}.")
        // This assumes the view with id e2 exists, since !! throws otherwise. An unchanged state
        // returns early without touching either view.
        val isNowVisible = findCachedView(R.id.e2)!!.visibility == View.VISIBLE
        if (isNowVisible == isVisible) {
            ALog.i(
                TAG,
                "changeAvatarVisible same visible return, isVisible:$isVisible, extraInfo:${getExtraInfo()}."
            )
            return
        }
        // The e2 view and the avatar title view are always shown or hidden together.
        if (isVisible) {
            findCachedView(R.id.e2)?.show()
            (findCachedView(R.id.e1) as AvatarTitleView?)?.show()
        } else {
            findCachedView(R.id.e2)?.hide()
            (findCachedView(R.id.e1) as AvatarTitleView?)?.hide()
        }
        ALog.i(
            TAG,
            "changeAvatarVisible end, isVisible:$isVisible, extraInfo:${getExtraInfo()}."
        )
    }

    private fun initTextSelectAbility() {
        // Without a card handler no selection helper is created, and the bind and unbind methods
        // later become no-ops.
        val handler = getCardHandler() ?: return
        cardItem.also { entity ->
            textSelectAbility = SimilarCardItem(
                entity,
                requireContext(),
                handler,
                collectSelectTextInfos()
            )
        }
    }

    /**
     * Collects, in order, the stem text view, the answer text view, and any streaming and thinking
     * text views of the analysis widget.
     */
    private fun collectSelectTextInfos() = mutableListOf<SelectTextInfo>().apply {
        // A SelectTextInfo is created for both slots even when the view is missing, so the list
        // can hold a null textView. The bind loops below skip those.
        arrayOfNulls<SelectTextInfo>(2).apply {
            this[0] = SelectTextInfo(
                (findCachedView(R.id.ax8) as SimilarStemView?)?.getStemContentView()?.getQuestionContentView()?.getTextView()
            )
            this[1] = SelectTextInfo(
                (findCachedView(R.id.d9) as SimilarAnswerWidget?)?.getAnswerContentView()?.getTextView()
            )
        }.filterNotNull().let { addAll(it) }

        (findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.apply {
            getStreamingAbility()?.getStreamTextView()?.let {
                add(SelectTextInfo(it))
            }
            getThinkingAbility()?.getStreamTextView()?.let {
                add(SelectTextInfo(it))
            }
        }
    }

    /**
     * Called only once analysis streaming has ended.
     */
    private fun bindTextSelect() {
        val ability = textSelectAbility ?: run {
            ALog.e(getTag(), "textSelectAbility is null, can not bind text select ability.")
            return
        }
        collectSelectTextInfos().forEach {
            it.textView?.let { tv -> ability.setTextSelected(tv, true) }
        }
    }

    /**
     * Called while analysis is still streaming.
     */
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
     * Refreshes answer and analysis because both read the parent status through
     * shouldHideAnalysisSetting.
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

    /**
     * Any one condition is enough: a parent user, a detection type whose verify flag is off, an
     * adult college question while forced verify is off, or any similar-question detection. For
     * example, a college user with an adult-department question and collegeForceVerify false gives
     * true.
     */
    private fun shouldHideAnalysisSetting(): Boolean {
        val isQuestion = getBaseSolutionVM().detectionType.isQuestion()
        val isWrongBook = getBaseSolutionVM().detectionType.isWrongQuestion()
        val isCorrectAnswer = getBaseSolutionVM().detectionType.isCorrect()
        val isSimilarQuestion = getBaseSolutionVM().detectionType.isSimilarQuestion()
        val isCollege = getService(AccountService::class)?.isCollege() ?: false
        return (getService(AccountService::class)?.getUserStatus() == UserState.PARENT)
                || (isCorrectAnswer && !correctNeedVerify)
                || (isWrongBook && !wrongBookNeedVerify)
                || (!collegeForceVerify && isCollege && !isNotAdultDepartment() && isQuestion)
                || isSimilarQuestion
    }

    /**
     * A null piece counts as non-adult, because a null department differs from both values.
     */
    private fun isNotAdultDepartment() =
        piece?.department != Department.Unknown && piece?.department != Department.Aldult

    fun isReasoningTypeOn() = searchResult?.reasoningType == ReasoningType.ReasoningTypeON

    /**
     * Uses the fragment's lifecycleScope, so the block can still run after the view is destroyed
     * while the fragment stays alive.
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
        // The area is hidden only for a non-parent user whose analysis is not visible. A parent
        // user always sees it, and so does any similar-question detection.
        return (  getService(AccountService::class)?.getUserStatus() != UserState.PARENT ) &&
                !isAnalysisVisible()
    }

    /**
     * Tracking params start from the selection helper's report params, or an empty object. The
     * given map is merged in and the result is flattened before trackClick.
     */
    fun sendTrack(map: Map<String, Any?>){
        val model = getSimilarVM()
        val params = textSelectAbility?.getReportParams() ?: JSONObject()
        params.putAll(map)
        model.trackClick(
            flattenJson(params),
            requireActivity(), getBaseSolutionVM().hasBeenBackground
        )
    }

    /**
     * Builds params the same way as sendTrack but reports through trackItemShow.
     */
    fun sendEvent(map: Map<String, Any?>){
        val model = getSimilarVM()
        val params = textSelectAbility?.getReportParams() ?: JSONObject()
        params.putAll(map)
        model.trackItemShow(
            flattenJson(params),
            requireActivity(), getBaseSolutionVM().hasBeenBackground)
    }

    /**
     * Builds the page-identity suffix used in every log line of this class, including the current
     * loading status read from SimilarViewModel.
     */
    fun getExtraInfo(): String {
        return "position:$index" +
                "_current:${getSimilarVM().currentIndex}" +
                "_detectionId:$detectionId" +
                "_pieceId:$pieceId" +
                "_resultId:$resultId" +
                "_similarId:$similarId" +
                "_conversationId:${searchResult?.conversationId ?: 0L}" +
                "_question_source_type:$questionSourceType" +
                "_loadingStatus:${getSimilarVM().getLoadingStatus(similarId, searchResult?.reasoningType
                    ?: ReasoningType.ReasoningTypeOFF)}"
    }
}
