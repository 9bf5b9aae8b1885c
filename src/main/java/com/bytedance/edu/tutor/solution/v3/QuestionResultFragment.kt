/*
 * Shows one question's search result: stem, answer, analysis, error analysis, avatar row,
 * feedback, similar-question entrance, 1v1 tutor entrance and recommendations. Every part is
 * rebuilt from the result that solutionVM caches under questionPieceId and resultId, so setIds
 * must run before the views are initialised. Streamed updates reach handleResultInfo and
 * handleErrorAnalysisInfo. They are filtered by resultId and re-emitted into resultV3VM flows, and
 * the collectors started in initObservers render them. initViews creates the text-selection
 * helper, binds the widgets and then calls setWholeResult. The typing services are started, paused
 * and stopped in step with onResume, onPause and onDestroy.
 */
package com.bytedance.edu.tutor.solution.v3

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.account.UserStateListener
import com.bytedance.edu.tutor.im.common.card.CardSelectionHelper
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.settings.TutorSearchResultSettings
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ErrorAnalysisVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.MarkdownLintVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.widget.ErrorAnalysisWidget
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.solution.v3.typing.RhythmDependencies
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.otis.ultimate.inflater.UltimateInflater
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.AnswerExtractSupportType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionRecommendLayout
import com.bytedance.edu.tutor.tools.hide
import kotlinx.coroutines.flow.filterNotNull
import org.greenrobot.eventbus.EventBus
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.OneVOneCombineCardWidget
import com.bytedance.edu.tutor.im.common.card.widgets.TextActionListener
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorSearchResultSettingsData
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.entity.isSimilarQuestion
import com.bytedance.edu.tutor.im.common.component.getComponent
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.v3.component.QuestionResultAutoScrollComponent
import com.bytedance.edu.tutor.solution.v3.questionResult.OneOnOneEntranceView
import com.bytedance.edu.tutor.tools.show
import hippo.api.turing.question_search.detection.kotlin.AvatarContent
import hippo.message.ai_tutor_im.message.kotlin.OptType
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.abtest.experiments.isTypingV2Enabled
import com.bytedance.edu.tutor.abtest.experiments.resetTypingV2
import com.bytedance.edu.tutor.im.common.util.AutoSpeechChangedEvent
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.solution.similar.widget.SimilarEntranceView
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import org.greenrobot.eventbus.Subscribe
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerStatusInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.DeepThinkInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WikiInfo
import com.bytedance.edu.tutor.solution.solution_v2.presenter.SSEType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ErrorAnalysisInfo
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import com.bytedance.edu.tutor.im.common.card.feedback.QuestionResultFeedbackView
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.tutor.chat.isSimilarChatScene
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.solution.entity.isCorrect
import com.bytedance.edu.tutor.solution.entity.isQuestion
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.solution.isReasoningOn
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisContentType
import com.bytedance.edu.tutor.solution.v3.auth.ResultAuthUtil
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.bytedance.router.Router
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.k12.hippo.model.kotlin.Department
import com.bytedance.edu.tutor.im.common.card.items.ai.buildWikiClickEvent
import com.bytedance.edu.tutor.question.WikiEntryItem
import com.bytedance.edu.tutor.question.action.WikiUrlBuilder
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionStemView
import com.bytedance.edu.tutor.track.Trace
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.model.MarkdownRenderConfig
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.Wiki

// This file is one part of the QuestionResultFragment class. It covers routing incoming result
// info to the matching flows and side effects, such as the auto-scroll component and typing flags.
// Used here, declared elsewhere:
//   val resultV3VM: QuestionResultV3VM
//   val currentSearchResult: QuestionPieceSearchResult?
//   fun isNotParentUser(): Boolean
//   fun setWholeResult()
//   fun updateAnswerStatus(info: AnswerStatusInfo)
//   fun launchInLifecycle(block: suspend () -> Unit)

// The file shows part of QuestionResultFragment: the text-selection binding, the wiki
// mapping, the lifecycle cleanup, and the triggers for error analysis and markdown lint.
// Members used here that other parts declare:
//   private val markdownLintVM: MarkdownLintVM
//   val errorAnalysisVM: ErrorAnalysisVM
//   val solutionVM: BaseSolutionVM
//   val resultV3VM: QuestionResultV3VM
//   val currentSearchResult: QuestionPieceSearchResult?
//   fun pausePlayers()
//   private fun isAnalysisLimited(): Boolean

class QuestionResultFragment : BaseIMLocalFragment() {

    /**
     * streamingVM, errorAnalysisVM and solutionVM use the activity as their ViewModel owner, so
     * every fragment in the same activity shares one instance. For that reason the handlers below
     * drop info whose resultId is not this fragment's. resultV3VM and markdownLintVM are scoped to
     * this fragment alone.
     */
    private val resultVmLazy = viewModels<StreamingVM>(ownerProducer = { requireActivity() })
    private val markdownLintVM by viewModels<MarkdownLintVM>()
    private val errorAnalysisVMLazy = viewModels<ErrorAnalysisVM>(ownerProducer = { requireActivity() })
    private val solutionVMLazy = viewModels<BaseSolutionVM>(ownerProducer = { requireActivity() })
    private val resultV3VMLazy = viewModels<QuestionResultV3VM>()
    private val orientationAdaptVMLazy = activityViewModels<OrientationAdaptVM>()
    /**
     * The RhythmDependencies instance is created on first access to answerController. Its
     * typingDataSource and typingLocalSource are fed in setAnalysisStreamEnd, and cacheAnswers
     * publishes them into solutionVM.
     */
    private val answerControllerLazy = lazy { RhythmDependencies() }


    /**
     * Together these two ids are the lookup key for currentSearchResult. They stay null until
     * setIds runs, and until then every getter that reads the result sees null.
     */
    var questionPieceId: Long? = null
    var resultId: Long? = null

    val streamingVM: StreamingVM
        get() = resultVmLazy.value

    val errorAnalysisVM: ErrorAnalysisVM
        get() = errorAnalysisVMLazy.value

    val solutionVM: BaseSolutionVM
        get() = solutionVMLazy.value

    val resultV3VM: QuestionResultV3VM
        get() = resultV3VMLazy.value

    val orientationAdaptVM: OrientationAdaptVM
        get() = orientationAdaptVMLazy.value

    val answerController: RhythmDependencies
        get() = answerControllerLazy.value

    /**
     * Each settings object is read once, when the fragment is constructed, and may be null. The
     * flags below fall back to fixed defaults in that case.
     */
    private val searchSettings = SettingsManager.getSettings(TutorSearchSettings::class.java).settingsData
    private val searchResultSettings = SettingsManager.getSettings(TutorSearchResultSettings::class.java).settingsData
    private val solutionSettings = SettingsManager.getSettings(TutorSolutionSettings::class.java).settingsData
    val streamingConfig = SettingsManager.getSettings(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()
    private val liveTutorConfigService = ServiceManager.getService(LiveTutorTabConfigService::class.java)

    /**
     * With no search settings at all, the first three flags default to false and the last three to
     * true. Those defaults feed isParentScene and isAnalysisLimited.
     */
    private val isAnswerTypeHidden = searchSettings?.showAnalysis ?: false
    private val correctNeedVerify = searchSettings?.correctNeedVerify ?: false
    private val isDetectTypeHidden = searchSettings?.wrongBookNeedVerify ?: false
    private val correctShowAnalysis = searchSettings?.correctShowAnalysis ?: true
    private val isSpecialTypeHidden = searchSettings?.wrongBookShowAnalysis ?: true
    private val collegeForceVerify = searchSettings?.collegeForceVerify ?: true

    var isActive: Boolean = false
    var lastTime = 0L
    /**
     * Set to true only when the analysis has finished its first render, on the same step that
     * calls refreshResultViews.
     */
    var isFirstLoad: Boolean = false
    var entranceInfo: TutorItemEntranceInfo? = null
    /**
     * Becomes true the first time setAnalysisStreamEnd takes the coroutine rendering path.
     * shouldShowPhotoSearchAnalysis reads it, so that path runs at most once per fragment
     * instance.
     */
    private var isInitialized: Boolean = false

    var answerDisplayTypes = mutableSetOf<AnswerDisplayType>()

    /**
     * A single ImageRenderCallback is created lazily and passed as llmImageRetryConfig to both
     * bindContent and bindTypingServices in bindAnalysisArea.
     */
    private val resultObserver = lazy { ImageRenderCallback(this) }

    companion object {
        fun newInstance(): QuestionResultFragment = QuestionResultFragment()
    }

    private var cardHolder: CardSelectionHelper? = null

    /**
     * The pixel value of 52dp, computed once. handleEntranceInfo posts it to numberStateData when
     * a steady 1v1 entrance appears on the non-V2 page.
     */
    private val entranceTabId: Int = dpToPx(52)

    var currentPosition = 0

    /**
     * Reacts to account state changes by recomputing the answer, the similar entrance and the
     * analysis, since isParentScene and isNotParentUser read the user state. Regeneration through
     * solutionVM.switchCertify is asked for only when all of these hold: extraction is supported,
     * the new state is PARENT, the cached answer and title are both empty, the answer view is
     * visible, extraction is ON and pendingResultId equals this questionPieceId. Every other
     * combination re-emits the cached answer through setAnswerContent.
     */
    private val userStateObserver = object : UserStateListener {
        override fun onUserStateChanged(state: UserState) {
            if (isAnswerExtractSupported() && state == UserState.PARENT) {
                val answerContent = currentSearchResult?.content?.answerContent
                if  (answerContent?.answer.isNonEmpty().not() &&
                    answerContent?.answerTitle.isNonEmpty().not()) {
                    val answerView = view?.findViewById<QuestionAnswerView>(R.id.d9)
                    // pendingResultId is written by the identify callback in bindAnalysisArea.
                    // Matching it here ties the regeneration to the question whose verify flow was
                    // opened.
                    if (answerView?.visibility == View.VISIBLE) {
                        // Regenerate only when the pending result belongs to this question
                        if (currentSearchResult?.answerExtractSupportType
                            == AnswerExtractSupportType.AnswerExtractSupportType_ON
                            && solutionVM.pendingResultId == questionPieceId) {
                            solutionVM.switchCertify(questionPieceId)
                        } else {
                            setAnswerContent()
                        }
                    } else {
                        setAnswerContent()
                    }
                } else {
                    setAnswerContent()
                }
            } else {
                setAnswerContent()
            }
            setSimilarEntrance()
            setAnalysisStreamEnd()
        }
    }


    /**
     * Added to the chat recycler in initViews and removed in onDestroy. On every scroll it asks
     * whether the error-analysis widget still has any on-screen area, because getGlobalVisibleRect
     * returns false once the view is fully clipped, and passes that result to the widget.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // One Rect is reused for both checks. Only the boolean results are used, so
            // overwriting its bounds is harmless.
            val rect = Rect()

            val isErrorAnalysisRemoting = view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.getGlobalVisibleRect(rect) ?: false
            view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.updateVisibility(isErrorAnalysisRemoting)
            ALog.d("QuestionResultFragment", "scroll,错因是否可见：$isErrorAnalysisRemoting")

            // Without typing V2 the answer view's typewriter is never switched on or off by
            // scrolling. With V2 it runs only while the answer view is on screen.
            if (!solutionVM.isTypingV2Enabled()) return
            val isAnswerAreRemoting = view?.findViewById<QuestionAnswerView>(R.id.d9)?.getGlobalVisibleRect(rect) ?: false
            view?.findViewById<QuestionAnswerView>(R.id.d9)?.setTypewriterActive(isAnswerAreRemoting)
            ALog.d("QuestionResultFragment", "scroll,答案是否可见：$isAnswerAreRemoting")
        }
    }

    /**
     * Looked up again in solutionVM on every access instead of being stored, so it always reflects
     * the latest cached data. It is null when either id is unset or the lookup finds nothing.
     */
    val currentSearchResult: QuestionPieceSearchResult?
        get() = solutionVM.getSearchResult(questionPieceId, resultId)

    /**
     * Falls back to false when there is no current result, so every V2-only branch is skipped
     * until a result exists.
     */
    fun isResultPageV2(): Boolean = currentSearchResult?.isResultPageV2 ?: false

    /**
     * Inflates through UltimateInflater while a context is attached and falls back to the supplied
     * inflater otherwise. Both paths use getLayoutId and leave attachment to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (context != null) {
            UltimateInflater.inflate2(requireContext(), getLayoutId(), container, false)
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    /**
     * Publishes this fragment's two typing sources into solutionVM's maps under resultId, one map
     * for answer or analysis text and one for local deep-think text. The elvis return fires at the
     * first assignment when resultId is null, so neither map is written. Nothing happens at all
     * when typing V2 is off.
     */
    fun cacheAnswers(baseSolutionVM: BaseSolutionVM) {
        if (baseSolutionVM.isTypingV2Enabled()) {
            baseSolutionVM.typingSourceMap[resultId ?: return] = answerController.typingDataSource
            baseSolutionVM.deepThinkTypingSourceMap[resultId ?: return] = answerController.typingLocalSource
        }
    }

    /**
     * The order matters. The selection helper is created before setWholeResult, whose analysis
     * step calls bindTextSelect. resetStartTime sets the baseline used by the guide-explain
     * timing. The widgets are bound before setWholeResult so that the content it emits lands on
     * configured views.
     */
    override fun initViews() {
        super.initViews()

        // Scroll tracking is attached only for Correct, MultiQuestion and SingleQuestion
        // detection. Other modes never get visibility updates for the error-analysis widget or the
        // answer typewriter.
        if (solutionVM.detectionType == DetectionType.Correct
            || solutionVM.detectionType == DetectionType.MultiQuestion
            || solutionVM.detectionType == DetectionType.SingleQuestion) {
            getChatComponentHostOf()
                ?.getCardState()
                ?.recyclerView
                ?.addOnScrollListener(scrollListener)
        }

        initTextSelectAbility()
        // Registered here and unregistered in onDestroy, not onDestroyView. A state change between
        // the two therefore finds view returning null, and the view lookups inside the observer do
        // nothing.
        getService(AccountService::class)?.registerUserStateChangeObserver(userStateObserver)

        resetStartTime()
        bindAnalysisArea()
        bindErrorAnalysis()
        bindOneOnOneEntrance()

        setWholeResult()
    }

    /**
     * The answer controller's sources are handed to resultV3VM only under typing V2, which matches
     * the V2-only use of those sources elsewhere in this class.
     */
    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        if (solutionVM.isTypingV2Enabled()) {
            resultV3VM.bindDataSource(answerController)
        }
    }

    /**
     * Must be called before the fragment's views are set up. currentSearchResult and every method
     * built on it resolve through these two ids.
     */
    fun setIds(qid: Long?, resultId: Long?) {
        this.questionPieceId = qid
        this.resultId = resultId
    }


    /**
     * Each flow gets its own coroutine in the fragment's lifecycleScope, so collection continues
     * until the fragment itself is destroyed, not just its view. EventBus registration is what
     * lets updateVoiceIcon receive AutoSpeechChangedEvent, and it is undone in onDestroy.
     */
    override fun initObservers() {
        EventBus.getDefault().register(this)
        // filterNotNull keeps the collectors from seeing nulls on the nullable flows.
        // analysisInfoFlow, errorAnalysisVM.infoFlow, streamingVM.infoFlow and
        // tutorItemEntranceInfoFlow are collected without it.
        lifecycleScope.safeLaunch { solutionVM.questionResultResumeFlow.filterNotNull().collect(ResumeModelCollector(this@QuestionResultFragment)) }
        lifecycleScope.safeLaunch {
            errorAnalysisVM.infoFlow.collect(ErrorAnalysisCollector(this@QuestionResultFragment))
        }
        lifecycleScope.safeLaunch {
            streamingVM.infoFlow.collect(BaseInfoCollector(this@QuestionResultFragment))
        }
        lifecycleScope.safeLaunch {
            resultV3VM.stemInfoFlow.filterNotNull().collect(StemInfoCollector(this@QuestionResultFragment))
        }
        lifecycleScope.safeLaunch {
            resultV3VM.answerInfoFlow.filterNotNull().collect(AnswerInfoCollector(this@QuestionResultFragment))
        }
        lifecycleScope.safeLaunch {
            resultV3VM.analysisInfoFlow.collect(AnalysisInfoCollector(this@QuestionResultFragment))
        }
        lifecycleScope.safeLaunch {
            resultV3VM.wikiInfoFlow.filterNotNull().collect(WikiInfoCollector(this@QuestionResultFragment))
        }

        lifecycleScope.safeLaunch {
            resultV3VM.recommendQuestionInfoFlow.filterNotNull().collect(RecommendQuestionFlowCollector(this@QuestionResultFragment))
        }
        lifecycleScope.safeLaunch {
            resultV3VM.tutorItemEntranceInfoFlow.collect(TutorItemEntranceCollector(this@QuestionResultFragment))
        }

        lifecycleScope.safeLaunch {
            solutionVM.correctStatusUpdateFlow.filterNotNull().collect(CorrectStatusCollector(this@QuestionResultFragment))
        }

        lifecycleScope.safeLaunch { resultV3VM.brightnessBitmapFlow.collect(BitmapCollector(this@QuestionResultFragment)) }

        // Once the chat holds more than one entity, the recommendation layout is hidden and the
        // avatar row is refreshed. Otherwise the layout is visible only when the FAQ has at least
        // one mount: 0 or missing mounts give GONE, and 3 mounts give VISIBLE.
        getViewModel()?.chatUIState?.observe(viewLifecycleOwner) { chatUIState ->
            if ((chatUIState?.chatEntityList?.size ?: 0) > 1) {
                view?.findViewById<QuestionRecommendLayout>(R.id.akx)?.hide()
                updateAvatar(currentSearchResult?.content?.faqContent?.avatarContent)
            } else {
                view?.findViewById<QuestionRecommendLayout>(R.id.akx)?.apply {
                    visibility = (currentSearchResult?.content?.faqContent?.mounts?.size ?: 0).takeIf { it > 0 }?.let { View.VISIBLE } ?: View.GONE
                }
            }
        }

        // The repaired markdown is written into the cached search result, the same object other
        // readers of currentSearchResult see. setAnalysisStreamEnd then re-renders the analysis
        // from it.
        markdownLintVM.repairedContent.observe(viewLifecycleOwner) { repairBack ->
            ALog.e("markdown_lint", "接收到markdown repair文本")
            currentSearchResult?.content?.analysisContent?.analysis = repairBack
            setAnalysisStreamEnd()
        }
        lifecycleScope.safeLaunch { orientationAdaptVM.orientationFlow.collect(OrientationCollector(this@QuestionResultFragment)) }
    }
    /**
     * pendingId holds the wall-clock start time in milliseconds set by resetStartTime, and 0 means
     * no start has been recorded yet. guideExplainReported makes the guide-explain report fire
     * once per reset.
     */
    private var pendingId: Long = 0L
    private var guideExplainReported = false

    /**
     * Decides whether the steady 1v1 entrance appears and in which widget. On the V2 page
     * OneOnOneEntranceView is used and the combined card is hidden. On the other page
     * OneVOneCombineCardWidget is used and the entrance view is hidden. When there is no entrance,
     * both are hidden.
     */
    fun handleEntranceInfo(entranceInfo: TutorItemEntranceInfo?) {
        // Auto-scrolls to the bottom of the analysis only when typing V2 is on and the solution
        // setting is true. A null setting counts as off.
        if (solutionVM.isTypingV2Enabled() && solutionSettings?.typingV2ScrollToAnalysisBottom == true) {
            getCardHandler()?.chatHost?.getComponent<QuestionResultAutoScrollComponent>()?.scrollToAnalysisBottom()
        }
        // 判断搜题时候返回结果里面有没有1v1入口信息
        var hasSteady1v1Entry =
            entranceInfo?.entranceContent?.guideQaEntranceContent?.optType == OptType.Entrance.value
        // 错题不展示1v1调用入口
        if (hasSteady1v1Entry) {
            val detectionType = solutionVM.detectionType
            hasSteady1v1Entry = detectionType != null && !detectionType.isWrongQuestion()
        }
        ALog.d(
            "steady1v1Flow",
            "收到1v1,resultId:$resultId,has1v1Entry:$hasSteady1v1Entry"
        )
        // 入口稳定显示tab未读
        if (hasSteady1v1Entry && !isResultPageV2()) {
            // The tab unread number is posted only for the non-V2 page. The V2 page shows the
            // entrance inline instead.
            getViewModel()?.numberStateData?.postValue(entranceTabId)
        }
        if (hasSteady1v1Entry) {
            val guideQaEntranceContent =
                entranceInfo?.entranceContent?.guideQaEntranceContent
            if (isResultPageV2()) {
                val find = guideQaEntranceContent?.optType == OptType.Entrance.value
                // guideQaEntranceContent must be non-null here because it is passed as non-null
                // content to bindEntranceContent below.
                if (find && guideQaEntranceContent != null) {
                    val view = findCachedView(R.id.abv) as? OneOnOneEntranceView
                    view?.show()
                    // Starts the stem-image brightness processing with the detection image URL,
                    // the current rect and this piece's sub-question rect.
                    resultV3VM.processStemImageBrightness(solutionVM.detectionImage?.imageUrl, solutionVM.getCurrentRect(), solutionVM.getSubQuestionRect(questionPieceId))
                    findCachedView(R.id.abv)?.let {
                        it as? OneOnOneEntranceView
                    }?.apply {
                        val rv = getChatComponentHostOf()?.getCardState()?.recyclerView
                        bindRecyclerView(rv)
                        // Exposure of the entrance is tracked with item_type guided_tutor, the
                        // steady-entry position and the entrance subtitle, which is an empty
                        // string when the subtitle is absent.
                        observeExposure {
                            solutionVM.trackItemShow(
                                data = hashMapOf(
                                    "item_type" to "guided_tutor",
                                    "show_position" to EntranceStrategy.SteadyEntry.value,
                                    "guided_entry_text" to (guideQaEntranceContent?.subTitle ?: "")
                                ),
                                context = this.context
                            )
                        }
                        // The entrance gets the tab name from LiveTutorTabConfigService. Image
                        // preloads go through resultV3VM.prefetchImage. A click runs
                        // OneOnOneEntranceEmitter in the fragment's lifecycle scope.
                        bindEntranceContent(
                            liveTutorConfigService.getTabName(),
                            guideQaEntranceContent,
                            onImagePreload = {
                                resultV3VM.prefetchImage(it)
                            },
                            onGotoOneOnOneClick = {
                                launchEvent { OneOnOneEntranceEmitter(this@QuestionResultFragment, guideQaEntranceContent).onRun() }
                            }
                        )
                    }
                    // Reports the guide-explain show; reportGuideExplainShow sends it only once
                    // until the next resetStartTime.
                    reportGuideExplainShow(questionPieceId, resultId)
                    ((findCachedView(R.id.ab3) as? OneVOneCombineCardWidget))?.hide()
                }
            }else {
                ((findCachedView(R.id.ab3) as? OneVOneCombineCardWidget))?.let {
                    if (guideQaEntranceContent != null
                        && guideQaEntranceContent.optType == OptType.Entrance.value
                    ) {
                        // On the combined card, a plain text click runs EntranceExposeEmitter and
                        // a long click runs OneOnOneWidgetClickEmitter. Both receive the subtitle
                        // the widget passes back.
                        it.setListener(
                            object : TextActionListener {
                                override fun onTextClick(subTitle: String) {
                                    launchEvent { EntranceExposeEmitter(this@QuestionResultFragment, subTitle).launch() }
                                }

                                override fun onTextLongClick(subTitle: String) {
                                    Logger2.info("1v1点击跳转", "onWidgetClick")
                                    launchEvent { OneOnOneWidgetClickEmitter(this@QuestionResultFragment, subTitle).onRun() }
                                }
                            }
                        )
                        val rv = getChatComponentHostOf()?.getCardState()?.recyclerView
                        it.setRecyclerView(rv)
                        guideQaEntranceContent?.let { content ->
                            it.bindContent(content)
                        }
                        // The visibility check is scheduled after the recycler and the content
                        // have been set, so the check sees the bound card.
                        it.scheduleVisibilityCheck()
                        reportGuideExplainShow(questionPieceId, resultId)
                    }
                    ((findCachedView(R.id.abv) as? OneOnOneEntranceView))?.hide()
                }
            }
        } else {
            ((findCachedView(R.id.ab3) as? OneVOneCombineCardWidget))?.hide()
            ((findCachedView(R.id.abv) as? OneOnOneEntranceView))?.hide()
        }
    }

    /**
     * Re-arms the one-time guide-explain report and records now as the start time. It is called
     * from initViews, so durations are measured from view setup.
     */
    private fun resetStartTime() {
        guideExplainReported = false
        pendingId = System.currentTimeMillis()
    }

    /**
     * Sends GUIDE_EXPLAIN_SHOW with the time elapsed since resetStartTime, and only when both ids
     * are present, no report has gone yet and a start time exists. For example, pendingId 1000 and
     * a current time of 1850 report a duration of 850 ms. Later calls do nothing until the next
     * reset.
     */
    private fun reportGuideExplainShow(questionPieceId: Long?, resultId: Long?) {
        if (questionPieceId != null && resultId != null && !guideExplainReported && pendingId > 0) {
            guideExplainReported = true
            val duration = System.currentTimeMillis() - pendingId
            solutionVM.trackLoading(
                questionPieceId, LoadingStage.GUIDE_EXPLAIN_SHOW,
                "success", resultId, duration, context = context
            )
        }
    }

    /**
     * The avatar row is hidden when there is no avatar content, and on the V2 page when the result
     * has no conversation (id null or 0). The V2 page hides the avatar image, indents the title by
     * 8dp and uses the settings title, or a string resource when that is null. The other page
     * shows the image URL and avatarText with no indent.
     */
    fun updateAvatar(content: AvatarContent?) {
        if (content == null) {
            findCachedView(R.id.e2)?.hide()
            (findCachedView(R.id.e1) as? LinearLayout)?.hide()
            return
        }
        if (isResultPageV2() && (currentSearchResult?.conversationId == 0L || currentSearchResult?.conversationId == null)) {
            findCachedView(R.id.e2)?.hide()
            (findCachedView(R.id.e1) as? LinearLayout)?.hide()
            return
        }
        findCachedView(R.id.e2)?.show()
        (findCachedView(R.id.e1) as? LinearLayout)?.show()
        if (isResultPageV2()) {
            (findCachedView(R.id.e6) as? SimpleDrawViewWrapper)?.hide()
            (findCachedView(R.id.e5) as? TextView)?.let {        val rightMarginLayoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams

                (rightMarginLayoutParams)?.leftMargin = 8.dpToPx()
                // Assigning layoutParams back is what makes the changed margin take effect.
                it.layoutParams = rightMarginLayoutParams
            }
            (findCachedView(R.id.e5) as? TextView)?.let {
                it.text = searchResultSettings?.imEntranceTitle ?: context?.getString(
                    2131886709)
            }
        }else {
            (findCachedView(R.id.e6) as? SimpleDrawViewWrapper)?.show()
            (findCachedView(R.id.e5) as? TextView)?.let {
                val rightMarginLayoutParams =
                    it.layoutParams as? ViewGroup.MarginLayoutParams
                (rightMarginLayoutParams)?.leftMargin = 0.dpToPx()
                it.layoutParams = rightMarginLayoutParams
            }
            (findCachedView(R.id.e6) as? SimpleDrawViewWrapper)?.setImageURL(content.avatarImage?.url)
            (findCachedView(R.id.e5) as? TextView)?.text = content.avatarText
        }
        (findCachedView(R.id.kp) as? FrameLayout)?.let {
            // The text container is shown only when the avatar text is non-empty and the page is
            // not V2. The rich-text widget still receives the text, or an empty string, either
            // way.
            it.isVisible = !content.text.isNullOrEmpty() && !isResultPageV2()
        }
        (findCachedView(R.id.aww) as? CardRichTextWidget)?.setLatexText(content.text ?: "")
        refreshSoundButton()
    }
    /**
     * The sound button appears for every detection type except similar-question. A click tracks
     * the action from the old state, flips auto speech, then tracks the new state. For example,
     * with sound on it sends button_type sound_close, turns speech off and reports sound_status
     * close.
     */
    private fun refreshSoundButton() {
        if (!solutionVM.detectionType.isSimilarQuestion()) {
            view?.findViewById<ImageView?>(R.id.aq4)?.show()
            updateVoiceIcon(null)
            view?.findViewById<ImageView?>(R.id.aq4)?.setClickListener {
                solutionVM.trackClickButton(mutableMapOf<String, String>().also {
                    it["button_type"] = if (isSoundOn()) "sound_close" else "sound_open"
                }, context)
                setSoundEnabled(!isSoundOn())
                solutionVM.trackItemShow(mutableMapOf<String, String>().also {
                    it["item_type"] = "change_sound_status"
                    it["sound_status"] = if (isSoundOn()) "open" else "close"
                }, context)
            }
            view?.findViewById<ImageView?>(R.id.aq4)?.setMargins(left = 10.dpToPx())
            solutionVM.trackItemShow(mutableMapOf<String, String>().also {
                it["item_type"] = "now_sound_status"
                it["sound_status"] = if (isSoundOn()) "open" else "close"
            }, context)
        } else {
            view?.findViewById<ImageView?>(R.id.aq4)?.hide()
        }
    }
    fun isSoundOn() : Boolean = ChatSp.isAutoSpeechEnabled()
    /**
     * EventBus calls this on each AutoSpeechChangedEvent, and refreshSoundButton calls it directly
     * with null. The event's content is ignored; the icon follows ChatSp's stored flag. It returns
     * early once the fragment has no context, because resources would not be available.
     */
    @Subscribe
    fun updateVoiceIcon(autoSpeechChangedEvent: AutoSpeechChangedEvent?) {
        if (context == null) {
            return
        }
        view?.findViewById<ImageView?>(R.id.aq4)?.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                if (isSoundOn()) 2131232483 else 2131232481,
                null
            )
        )
    }

    /**
     * Persists the flag first, then applies it to every container fragment's IM view model.
     * Turning sound off also stops the current voice and clears the queued auto speech before
     * speech is disabled.
     */
    fun setSoundEnabled(isOn: Boolean) {
        ChatSp.setAutoSpeechEnabled(isOn)
        solutionVM.containerFragmentMap.forEach { (_, baseContainerFragment) ->
            baseContainerFragment.imViewModel?.run {
                if (isOn) {
                    setSpeechEnabled(true)
                } else {
                    stopVoiceAndClearAutoSpeechQueue()
                    setSpeechEnabled(false)
                }
            }
        }
    }

    /**
     * The similar-question entrance is shown only when the result has one, the detection is not a
     * wrong question and the user is logged in. Otherwise the reason is logged and the view is
     * hidden.
     */
    private fun setSimilarEntrance() {
        val entrance = currentSearchResult?.content?.similarQuestionEntranceContent
        if (entrance != null && !solutionVM.detectionType.isWrongQuestion() &&
            getService<AccountService>()?.isLogin() == true
        ) {
            view?.findViewById<SimilarEntranceView?>(R.id.apo)?.run {
                show()
                bindContent(title = entrance.title.orEmpty(), subTitle = entrance.subTitle.orEmpty())
                setOnClickListener { SimilarEntranceClick(this, entrance, this@QuestionResultFragment).onClick() }
                // Reports the entrance once it is shown on screen
                exposeView {
                    // getCardHandlerJson may return null. The put is then skipped and trackEvent
                    // receives null.
                    val extra = this@QuestionResultFragment.getCardHandlerJson()
                    extra?.put("item_type", "similar_problem")
                    TutorEventTracker.trackEvent("item_show", extra, context = context)
                }
            }
        } else {
            ALog.i(
                "QuestionResultFragment",
                "set similar entrance error, entrance:$entrance, isWrongQuestionScene:${
                    solutionVM.detectionType.isWrongQuestion()
                }, isLogin:${getService<AccountService>()?.isLogin()}"
            )
            view?.findViewById<SimilarEntranceView>(R.id.apo)?.hide()
        }
    }

    override fun onStop() {
        ALog.e("QuestionResultFragment", "onStop")
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        ALog.e("QuestionResultFragment", "onResume")
        // Typing services restart after every resume, mirroring pausePlayers in onPause.
        resumePlayers()
    }

    /**
     * Picks the services by reasoning type. ON drives the deep-thinking and deep-analysis
     * services; any other value drives only the quick-analysis service. pausePlayers and onDestroy
     * use the same split.
     */
    fun resumePlayers() {
        if (isReasoningTypeOn()) {
            resultV3VM.getDeepThinkingService().start()
            resultV3VM.getDeepAnalysisService().start()
        } else {
            resultV3VM.getQuicklyAnalysisService().start()
        }
    }

    fun pausePlayers() {
        if (isReasoningTypeOn()) {
            resultV3VM.getDeepThinkingService().pause()
            resultV3VM.getDeepAnalysisService().pause()
        } else {
            resultV3VM.getQuicklyAnalysisService().pause()
        }
    }

    /**
     * Rebuilds every section from the cached result and does nothing when the fragment is not
     * attached. Auto-scroll is disabled when typing V2 is off. Markdown lint runs only once the
     * analysis stream for this result has reached END.
     */
    private fun setWholeResult() {
        if (!isAdded) {
            return
        }
        if (!isTypingV2Enabled()) {
            (getChatHost()?.getComponent<QuestionResultAutoScrollComponent>())?.disableAutoScroll()
        }
        setStemContent()
        setAnswerContent()
        ALog.e("QuestionResultFragment", "setWholeResult")
        setAnalysisStreamEnd()
        updateAvatar(currentSearchResult?.content?.faqContent?.avatarContent)
        setSimilarEntrance()
        if (solutionVM.analysisStreamingStatus[currentSearchResult?.resultId] == StreamingStatus.END.value) {
            runMarkdownLint()
        }
    }

    /**
     * Routes one streamed update. Info with no resultId, or with another result's id, is dropped,
     * which keeps the fragments that share the activity-scoped VMs apart. Each flow emission runs
     * in its own coroutine, so a suspending emit never blocks the caller. Answer status and
     * whole-result updates are handled synchronously.
     */
    fun handleResultInfo(baseInfo: BaseInfo?) {
        ALog.e("QuestionResultFragment", "handleResultInfo,type:${baseInfo?.javaClass}")
        if (baseInfo?.resultId == null) return
        // Only handle info that belongs to the currently shown search result
        if (baseInfo.resultId == currentSearchResult?.resultId) {
            if (!isAdded) return

            if (baseInfo is StemInfo) {
                launchEvent {
                    resultV3VM.stemInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is AnswerInfo) {
                launchEvent {
                    resultV3VM.answerInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is AnswerStatusInfo) {
                updateAnswerStatus(baseInfo)
            } else if (baseInfo is AvatarInfo) {
                launchEvent {
                    resultV3VM.avatarInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is RecommendQuestionInfo) {
                launchEvent {
                    resultV3VM.recommendQuestionInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is TutorItemEntranceInfo) {
                launchEvent {
                    resultV3VM.tutorItemEntranceInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is WikiInfo) {
                launchEvent {
                    // showWiki is decided when the info is emitted, so it reflects the user state
                    // at that moment.
                    baseInfo.showWiki = !isNotParentUser()
                    resultV3VM.wikiInfoFlow.emit(baseInfo)
                }
            } else if (baseInfo is WholeResult) {
                setWholeResult()
            } else if (baseInfo is DeepThinkInfo) {
                // Deep-think info is not forwarded to any flow. A STREAMING status only triggers
                // resetTypingV2 and a log line.
                if (baseInfo.streamStatus == StreamingStatus.STREAMING) {

                    resetTypingV2()
                    ALog.d(
                        "devuser1024",
                        "深度思考，打字机架构 V2 实验曝光！"
                    )
                }
            } else if (baseInfo is AnalysisInfo) {
                if (baseInfo.analysisStatus == StreamingStatus.STREAMING.value) {
                    resetTypingV2()
                    ALog.d(
                        "devuser1024",
                        "解析，打字机架构 V2 实验曝光！"
                    )
                }
                if (baseInfo.analysisStatus == StreamingStatus.END.value) {
                    // When the analysis ends and typing V2 is off, auto-scroll is disabled. The
                    // component is looked up in componentMap by class name first. If it is missing
                    // there, the first matching entry in components is used and stored in the map
                    // for later lookups.
                    if(!isTypingV2Enabled()){
                        getChatHost()?.let {
                            (it.componentMap[QuestionResultAutoScrollComponent::class.java.name] as? QuestionResultAutoScrollComponent
                                ?: it.components.firstOrNull { c ->
                                    c is QuestionResultAutoScrollComponent
                                }?.also { c ->
                                    it.componentMap[QuestionResultAutoScrollComponent::class.java.name] = c
                                } as QuestionResultAutoScrollComponent?)?.disableAutoScroll()
                        }
                    }
                }
                // Analysis info is forwarded for every status, after the V2 reset and auto-scroll
                // handling above.
                launchEvent {
                    resultV3VM.analysisInfoFlow.emit(baseInfo)
                }
            }
        }
    }

    /**
     * Accepts only info for the current result while the fragment is attached. STREAMING and END
     * push the whole content to the widget and enable text selection in it. INIT puts the widget
     * into its streaming state. Any other status is ignored.
     */
    fun handleErrorAnalysisInfo(info: ErrorAnalysisInfo?) {
        ALog.e("QuestionResultFragment", "handleErrorAnalysisInfo,status:${info?.streamingStatus},resultId:${info?.resultId},当前resultId:${currentSearchResult?.resultId}")
        if (info?.resultId == null || info.resultId != currentSearchResult?.resultId) return
        if (!this.isAdded) return
        when (info.streamingStatus) {
            StreamingStatus.STREAMING, StreamingStatus.END -> {
                view?.findViewById<ErrorAnalysisWidget>(R.id.uv)
                    ?.setWholeContent(info)
                bindTextSelect(listOf(TextSelectType.ERROR_ANALYSIS))
            }

            StreamingStatus.INIT -> {
                view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.notifyStreaming()
            }

            else -> {}
        }
    }

    /**
     * Builds the stem info from the cached result and from the question piece that solutionVM
     * returns for questionPieceId. Absent parts stay null.
     */
    private fun setStemContent() {
        val stemInfo = StemInfo(
            resultId = currentSearchResult?.resultId,
            similarId = null,
            pieceId = questionPieceId,
            stemContent = currentSearchResult?.content?.stemContent?.stem,
            stemTitle = currentSearchResult?.content?.stemContent?.stemTitle,
            detectionType = solutionVM.detectionType,
            subject = solutionVM.getQuestionPiece(questionPieceId)?.subject?.value,
            originalImg = solutionVM.getQuestionPiece(questionPieceId)?.searchContent?.image?.firstOrNull(),
            removeWritingImg = solutionVM.getQuestionPiece(questionPieceId)?.hwRemovalImg,
            isInHideStemViewTest = isSpecialDetection(),
        )
        launchEvent {
            resultV3VM.stemInfoFlow.emit(stemInfo)
        }
        // defaultIndex is the trace session. Finishing it records detection_type, which is 0 when
        // detectionType is null, and operation_type.
        solutionVM.defaultIndex?.let {
            SceneTraceManager.finishTrace(session = it, block = {
                set("detection_type", solutionVM.detectionType?.value ?: 0)
                set("operation_type", solutionVM.operationType.value)
            })
            // Clearing the trace id makes the scene finish report fire once per scene, not on every
            // stem update.
            solutionVM.defaultIndex = null
        }
    }

    /**
     * A STREAMING status that arrives while resultV3VM is already streaming is dropped, so only
     * the first streaming update is emitted. For example, STREAMING, STREAMING, END emits the
     * first and the last. The answer info is built before this check, even for updates that are
     * then dropped.
     */
    private fun updateAnswerStatus(info: AnswerStatusInfo) {
        val isStreaming = info.streamStatus == StreamingStatus.STREAMING
        val answerInfo =
            buildAnswerInfo(
                info.resultId,
                info.answerContent,
                info.answerTitle,
                info.answerDisplayType,
                info.streamStatus
            )
        if (isStreaming && resultV3VM.streamingStatus == StreamingStatus.STREAMING) return
        resultV3VM.streamingStatus = info.streamStatus
        launchEvent {
            resultV3VM.answerInfoFlow.emit(answerInfo)
        }
    }

    /**
     * Emits the cached answer. The display type comes from the cache when set, otherwise Success
     * for a non-empty answer and Unknown for an empty one. Loading with no answer text is shown as
     * Success. For example, an empty answer with type Loading gives Success and INIT, while answer
     * "x" with no type gives Success and END.
     */
    fun setAnswerContent() {
        val hasValue = currentSearchResult?.content?.answerContent?.answer.isNonEmpty()
        val temp =
            currentSearchResult?.content?.answerContent?.answerDisplayType ?: if (hasValue) {
                AnswerDisplayType.AnswerDisplayType_Success
            } else AnswerDisplayType.AnswerDisplayType_Unknown
        val answerDisplayType =
            if (!hasValue && temp == AnswerDisplayType.AnswerDisplayType_Loading) {
                AnswerDisplayType.AnswerDisplayType_Success
            } else temp
        val answerInfo = buildAnswerInfo(
            currentSearchResult?.resultId,
            currentSearchResult?.content?.answerContent?.answer,
            currentSearchResult?.content?.answerContent?.answerTitle,
            answerDisplayType,
            if (hasValue) StreamingStatus.END else StreamingStatus.INIT
        )
        // Resetting to INIT means the next STREAMING status that updateAnswerStatus receives is
        // emitted rather than dropped.
        resultV3VM.streamingStatus = StreamingStatus.INIT
        launchEvent {
            resultV3VM.answerInfoFlow.emit(answerInfo)
        }
    }

    /**
     * Combines the given answer fields with image, scene and layout data from solutionVM and the
     * current result. A null display type becomes Unknown, and isStreaming is true only for
     * STREAMING.
     */
    private fun buildAnswerInfo(
        resultId: Long?,
        answer: String?,
        answerTitle: String?,
        answerDisplayType: AnswerDisplayType?,
        streamingStatus: StreamingStatus
    ): AnswerInfo {
        val info = AnswerInfo(
            resultId = resultId,
            answerContent = answer,
            answerTitle = answerTitle,
            originImage = solutionVM.detectionImage,
            selectionRect = when (solutionVM.detectionType) {
                // A selection rect is set only for MultiQuestion and Correct detection. It is
                // taken from questionRects at currentIndex and is null when that index is out of
                // range.
                DetectionType.MultiQuestion,
                DetectionType.Correct -> solutionVM.questionRects.getOrNull(solutionVM.currentIndex)

                else -> null
            },
            stem = currentSearchResult?.content?.stemContent?.stem,
            isHitOriginQuestion = currentSearchResult?.isHitOriginQuestion ?: false,
            isParentMode = isParentScene(),
            isWrongBookScene = isSpecialType(),
            isInHideStemViewTest = isSpecialDetection(),
            answerDisplayType = answerDisplayType ?: AnswerDisplayType.AnswerDisplayType_Unknown,
            isStreaming = streamingStatus == StreamingStatus.STREAMING,
            taskId = resultId.toString() + solutionVM.sessionId + SSEType.ANSWER.value,
            analysisFormatType = currentSearchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
            selectionSubRect = solutionVM.getSubQuestionRect(questionPieceId),
            streamingStatus = streamingStatus,
        )
        return info
    }

    /**
     * Emits wiki info only when the current result has wiki content. showWiki is true for parent
     * users and for limited analysis, the complement of isNotParentUser.
     */
    private fun setWiki() {
        launchEvent {
            currentSearchResult?.content?.wikiContent?.let { wiki ->
                resultV3VM.wikiInfoFlow.emit(
                    WikiInfo(
                        resultId = currentSearchResult?.resultId,
                        wikiContent = wiki,
                        showWiki = !isNotParentUser()
                    )
                )
            }
        }
    }

    private fun setGuideQaEntrance() {
        // The live-tutor entrance content takes priority over the guide QA entrance. The chosen
        // value, possibly null, is handed to GuideQaEntranceFlow.
        val guideQaEntrance = if (currentSearchResult?.content?.liveTutorEntranceContent != null) {
            currentSearchResult?.content?.liveTutorEntranceContent
        } else {
            currentSearchResult?.content?.guideQaEntranceContent
        }
        launchEvent { GuideQaEntranceFlow(
            entranceContent = guideQaEntrance,
            fragment = this@QuestionResultFragment).run()
        }
    }

    private fun setRecommend() {
        launchEvent {
            // Nothing is emitted when the current result has no FAQ mounts; the collector in
            // initObservers skips nulls.
            resultV3VM.recommendQuestionInfoFlow.emit(
                currentSearchResult?.content?.faqContent?.mounts?.let {
                    RecommendQuestionInfo(
                        resultId = currentSearchResult?.resultId,
                        similarId = null,
                        pieceId = questionPieceId,
                        mount = it,
                    )
                } ?: return@launchEvent
            )
        }
    }

    /**
     * @see R.id.cr
     */
    fun setAnalysisStreamEnd(info: AnalysisInfo? = null) {
        // Does nothing until the analysis stream for the current result is END. After that it
        // prepares the error-analysis widget, builds or takes the analysis info, enables selection
        // on the stem, answer and analysis, and renders through one of two paths. The passed
        // info's isParentMode is always overwritten by the scene check.
        var analysisEnd =
            solutionVM.analysisStreamingStatus[currentSearchResult?.resultId] ==
                    StreamingStatus.END.value
        if (!analysisEnd) {
            return
        }
        ALog.e(
            "QuestionResultFragment",
            "setAnalysisStreamEnd,answer status:${solutionVM.answerStreamingStatus[resultId]}"
        )
        // A missing answer status counts as END, so the error-analysis widget is prepared unless
        // the answer is still streaming.
        if ((solutionVM.answerStreamingStatus[resultId]
                ?: StreamingStatus.END.value)
            != StreamingStatus.STREAMING.value
        ) {
            view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.notifyPrepared()
        }
        val analysisInfo = info ?: AnalysisInfo(
            currentSearchResult?.resultId,
            null,
            solutionVM.sessionId,
            currentSearchResult?.content?.analysisContent,
            currentSearchResult?.content?.thinkContent,
            isParentScene() || isAnalysisLimited(),
            solutionVM.analysisStreamingStatus[currentSearchResult?.resultId]
                ?: StreamingStatus.END.value,
        )
        analysisInfo.isParentMode =
            isParentScene() || isAnalysisLimited()

        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.updateParserState(true)
        // The analysis area is hidden when both the analysis text and the thinking text are empty,
        // and shown otherwise.
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.visibility =
            if (analysisInfo.analysisContent?.analysis.isNullOrEmpty() && analysisInfo.thinkContent?.think.isNullOrEmpty()) {
                8
            } else {
                0
            }
        bindTextSelect(
            listOf(
                TextSelectType.STEM,
                TextSelectType.ANSWER,
                TextSelectType.ANALYSIS,
            )
        )
        val _typing = solutionVM.isTypingV2Enabled()
        // Rendering moves into a coroutine only for the first photo-search render of a
        // non-reasoning result with analysis text, for the current piece, when the typewriter
        // dispatcher has no task for resultId plus sessionId. If the dispatcher service is
        // missing, startEnable is false and the synchronous path below runs.
        if (shouldShowPhotoSearchAnalysis()) {
            // 打字机尚未处理该结果时，由协程开始渲染解析
            val startEnable =
                getService<TypeWriterDispatcher>()?.contains("${currentSearchResult?.resultId?.toString() ?: ""}${solutionVM.sessionId}")?.not() ?: false
            if (startEnable) {
                // Set before the launch so that a second call cannot start another coroutine
                // render. The return below then skips the synchronous render.
                isInitialized = true
                lifecycleScope.safeLaunch {
                    view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.setAnalysisContent(analysisInfo)
                    // Under typing V2 the thinking text is flushed before the analysis text for
                    // reasoning results, and plain results get setText. The views refresh only
                    // when the widget reports that rendering has ended. Without V2 they refresh at
                    // once.
                    if (_typing) {
                        if (isReasoningTypeOn()) {
                            answerController.typingLocalSource.onFlushWithThink(
                                text = analysisInfo.thinkContent?.think ?: "",
                                isThink = true
                            )
                            answerController.typingLocalSource.onFlushWithThink(
                                text = analysisInfo.analysisContent?.analysis ?: "",
                                isThink = false
                            )
                        } else {
                            answerController.typingDataSource
                                .setText("${analysisInfo.analysisContent?.analysis ?: ""}")
                        }
                        this@QuestionResultFragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)
                            ?.setRenderEndCallback {
                                isFirstLoad = true
                                refreshResultViews()
                            }
                        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.visibility =
                            if (analysisInfo.analysisContent?.analysis.isNullOrEmpty() && analysisInfo.thinkContent?.think.isNullOrEmpty()) {
                                8
                            } else {
                                0
                            }
                    } else {
                        isFirstLoad = true
                        refreshResultViews()
                    }
                }
                return
            }
        }
        // Synchronous path. It mirrors the coroutine branch, but it does not repeat the visibility
        // update and does not set isFirstLoad when V2 is off.
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.setAnalysisContent(analysisInfo)
        if (_typing) {
            if (isReasoningTypeOn()) {
                answerController.typingLocalSource.onFlushWithThink(
                    text = analysisInfo.thinkContent?.think ?: "",
                    isThink = true
                )
                answerController.typingLocalSource.onFlushWithThink(
                    text = analysisInfo.analysisContent?.analysis ?: "",
                    isThink = false
                )
            } else {
                answerController.typingDataSource
                    .setText("${analysisInfo.analysisContent?.analysis ?: ""}")
            }
            this@QuestionResultFragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)
                ?.setRenderEndCallback {
                    isFirstLoad = true
                    refreshResultViews()
                }
        } else {
            // Without typing V2 there is no render-end callback, so feedback, wiki, entrance and
            // recommendations refresh immediately.
            refreshResultViews()
        }
    }

    // 刷新反馈入口、百科、引导问答入口和推荐题
    fun refreshResultViews() {
        // This section is hidden for users for whom isNotParentUser returns true.
        view?.findViewById<LinearLayout>(R.id.wy)?.visibility = if (isNotParentUser()) View.GONE else View.VISIBLE
        // The feedback node id is chosen in order: error analysis when it is needed, then correct
        // mode, then search.
        view?.findViewById<QuestionResultFeedbackView>(R.id.w6)?.bind(
            questionId = currentSearchResult?.resultId,
            conversationId = currentSearchResult?.conversationId,
            detectionType = solutionVM.detectionType,
            nodeId = if (isErrorAnalysisNeeded()) {
                "pigai_error_reason_feedback_root_feedback_node_id"
            } else if (solutionVM.detectionType.isCorrect()) {
                "paipi_feedback_root_feedback_node_id"
            } else {
                "paisou_feedback_root_feedback_node_id"
            },
            listener = object : QuestionResultFeedbackView.FeedbackTrackListener {
                override fun onTrackCardShow(itemType: String, paramCustom: Map<String, Any>) {
                    val params = getCardHandlerJson()?.apply {
                        putAll(paramCustom)
                        put("item_type", itemType)
                    }
                    TutorEventTracker.trackEvent("item_show", params, context = context)
                }

                override fun onTrackCardClick(buttonType: String, paramCustom: Map<String, Any>) {
                    val params = getCardHandlerJson()?.apply {
                        putAll(paramCustom)
                        put("button_type", buttonType)
                    }
                    TutorEventTracker.trackEvent("click_button", params, context = context)
                }
            }
        )
        // These three emit through launchEvent, so wiki, entrance and recommendation updates
        // arrive asynchronously after this method returns.
        setWiki()
        setGuideQaEntrance()
        setRecommend()
    }

    /**
     * Configures the analysis widget for the current result. The stream key is resultId plus
     * sessionId, the same key setAnalysisStreamEnd looks up in TypeWriterDispatcher. Reasoning
     * results get thinking-with-streaming content, and all others get analysis-only streaming.
     * Typing services are bound only under V2.
     */
    private fun bindAnalysisArea() {
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.let {
            val streamKey = (currentSearchResult?.resultId?.toString() ?: "") + solutionVM.sessionId
            it.bindContent(
                contentType = if (isReasoningOn(currentSearchResult?.reasoningType)) AnalysisContentType.ANALYSIS_WITH_THINKING else {
                    AnalysisContentType.ANALYSIS_ONLY
                },
                taskId = streamKey,
                type = if (isReasoningOn(currentSearchResult?.reasoningType)) CardStreamingType.THINKING_WITH_STREAMING else {
                    CardStreamingType.ONLY_STREAMING
                },
                msgUUID = resultId?.toString(),
                isStreaming = isStreamingInProgress(),
                formatType = currentSearchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
                llmImageRetryConfig = resultObserver.value
            )
            val isAbTestEnabled = solutionVM.isTypingV2Enabled()
            val isReasoning = isReasoningOn(currentSearchResult?.reasoningType)
            if (isAbTestEnabled) {
                it.bindTypingServices(
                    analysisTypingService = if (isReasoning) resultV3VM.getDeepAnalysisService() else resultV3VM.getQuicklyAnalysisService(),
                    thinkTypingService = if (isReasoning) resultV3VM.getDeepThinkingService() else null,
                    taskId = streamKey,
                    formatType = currentSearchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
                    llmImageRetryConfig = resultObserver.value,
                )
            }
            // A max height of 0 is used in parent or limited-analysis scenes and 126dp otherwise.
            // heavyMode is on only when the analysis title equals that literal string.
            it.maxHeight = if (isParentScene() || isAnalysisLimited()) 0 else dpToPx(126)
            it.heavyMode = currentSearchResult?.content?.analysisContent?.analysisTitle == "AI解答"
            it.updateAnalysisState(
                isDeepContinueOn = isReasoningOn(currentSearchResult?.reasoningType),
                isAnswerChecked = shouldShowAnswer(),
                hasStemContent = !isSpecialDetection() && currentSearchResult?.content?.stemContent?.stem.isNonEmpty()
            )
            // The Markdown width limits are the screen width minus 55dp for the thinking text and
            // minus 40dp for the analysis text.
            it.setThinkingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - dpToPx(40 + 15))
            it.setStreamingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - dpToPx(40))
            // With async parsing enabled and no analysis text there is nothing to parse. A render
            // success is posted to the conversation status after the widget's queued work runs.
            if (LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
                // nothing to render, so report the render as finished right away
                if(currentSearchResult?.content?.analysisContent?.analysis.isNullOrEmpty()) {
                    it.post {
                        getViewModel()?._conversationStatus?.postValue(ConversationStatus.ONETEX_RENDER_SUCCESS)
                    }
                }
            }
            it.setParseEndCallback(isAbTestEnabled, RenderedSpansCallback(it, this))
            it.setWikiListener(AnalysisAreaListener(it, this))
            // Deep thinking is offered only when the result's reasoning type is not ON.
            it.setDeepThinkEnabled(!isReasoningTypeOn())
            // Records this piece as pendingResultId before opening the parent verify route.
            // userStateObserver compares against it when the user state changes.
            it.setGoToIdentifyCallback {
                solutionVM.pendingResultId = questionPieceId
                val model = ParentStatusVerifyModel("", ParentStatusVerifyModel.Type.normal)
                Router.build(it.context, JsonUtils.buildRouteUrl(model.path, model)).open()
            }
        }
    }

    private fun bindOneOnOneEntrance() {
        view?.findViewById<OneOnOneEntranceView>(R.id.abv)?.apply {
            // Tells the entrance view that it is in the photo-search scene.
            this.setAdaptScene(OrientationAdaptHelper.AdaptScene.PhotoSearch)
        }
    }

    /**
     * The error-analysis stream key adds the ERROR_ANALYSIS suffix to resultId plus sessionId,
     * which keeps it apart from the analysis key. Retry re-requests the stream for this piece and
     * does nothing when the piece cannot be found. The initial request is then made through
     * showErrorAnalysisIfNeeded.
     */
    private fun bindErrorAnalysis() {
        view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.let {
            val streamKey = (currentSearchResult?.resultId?.toString() ?: "") +
                solutionVM.sessionId + SSEType.ERROR_ANALYSIS.value
            it.bindTask(streamKey, currentSearchResult?.resultId?.toString())
            // The Markdown width is the screen width minus 64dp.
            it.getStreamingLayout()?.richTextView?.setMarkdownMaxWidth(ScreenUtils.getScreenWidthPx(it.context) - dpToPx(32 + 32))
            (it.getStreamingLayout()?.richTextView as? MarkdownTextView)?.setMarkdownConfig(
                CustomMarkdownConfig(
                    imgUnit = "dp"
                )
            )
            it.setRetryCallback {
                val piece = solutionVM.getQuestionPiece(questionPieceId ?: 0L) ?: return@setRetryCallback
                errorAnalysisVM.requestErrorAnalysisStream(questionId = piece.detectionId, resultId = resultId, pieceId = questionPieceId)//点击了重试
                solutionVM.trackClickButton("error_analysis_retry", it.context)
            }
        }
        showErrorAnalysisIfNeeded()
    }

    //获取当前stream的状态
    fun isStreamingInProgress(): Boolean {
        // An unknown status counts as in progress. Only an explicit END for the current result
        // returns false.
        val status = solutionVM.analysisStreamingStatus[currentSearchResult?.resultId]
        return status == null || status != StreamingStatus.END.value
    }

    /**
     * Any cached or passed answer field, or a streaming passed answer, counts as content. Search
     * results with extraction support, no reasoning and no parent scene follow a stricter rule.
     * They are shown only on photo-search entry, never when extraction is OFF and there is no
     * content, and otherwise only if ResultAuthUtil authorizes this piece.
     */
    fun shouldShowAnswer(answerInfo: AnswerInfo? = null): Boolean {
        //目前把答案相关字段分开处理了，如果任意写了就展示
        val answerContent = currentSearchResult?.content?.answerContent
        val hasAnswerContent = answerContent?.answer.isNonEmpty() ||
            answerContent?.answerTitle.isNonEmpty() || (answerContent?.answerDisplayType != null &&
            answerContent?.answerDisplayType != AnswerDisplayType.AnswerDisplayType_Unknown) ||
            (answerInfo?.isStreaming == true) ||
            answerInfo?.answerContent.isNonEmpty() ||
            answerInfo?.answerTitle.isNonEmpty() || (answerInfo?.answerDisplayType != null && answerInfo?.answerDisplayType != AnswerDisplayType.AnswerDisplayType_Unknown)
        val isSearchSource = solutionVM.detectionType?.isQuestion()
        ALog.d(
            "AccountUserStatus",
            "isParent: ${
                isParentScene()
            }, isSearchScene: ${
                isSearchSource
            }, isDeepThink: ${
                isReasoningTypeOn()
            }, hasAnswerContent: ${
                hasAnswerContent
            }, content?.answer: ${
                answerContent
            }, answerInfo: ${
                answerInfo
            }, userState: ${
                ServiceLookup.getService(AccountService::class)?.getUserStatus()?.name
            }"
        )
        return if (isAnswerExtractSupported() && isSearchSource == true && !isReasoningTypeOn() && !isParentScene()) {
            if (solutionVM.enterType == LocalEnterType.PhotoSearch) {
                if (!hasAnswerContent && currentSearchResult?.answerExtractSupportType == AnswerExtractSupportType.AnswerExtractSupportType_OFF) {
                    false
                } else ResultAuthUtil.tryAuthorize(questionPieceId)
            } else false
        } else {
            hasAnswerContent
        }
    }

    fun isAnswerExtractSupported(): Boolean {
        // True only when extraction is explicitly ON or OFF. Any other value, or no result, makes
        // the answer and observer logic take the unsupported branches.
        return currentSearchResult?.answerExtractSupportType == AnswerExtractSupportType.AnswerExtractSupportType_OFF ||
            currentSearchResult?.answerExtractSupportType == AnswerExtractSupportType.AnswerExtractSupportType_ON
    }

    fun isSpecialDetection(): Boolean {
        val detectionType = solutionVM.detectionType
        // True for question-type and correct-type detection. It drives the hide-stem flags and
        // disables the stem-content hint in bindAnalysisArea.
        return detectionType.isQuestion() || detectionType.isCorrect()
    }

    /**
     * Returns true as soon as any one condition holds. The conditions are: the user is a parent,
     * correct mode with correctNeedVerify off, wrong-question mode with isDetectTypeHidden off, a
     * college user on a question without a known non-adult department when collegeForceVerify is
     * off, or a similar-chat scene.
     */
    private fun isParentScene(): Boolean {
        val isQuestion = solutionVM.detectionType?.isQuestion()
        val isWrong = solutionVM.detectionType?.isWrongQuestion()
        val isCorrect = solutionVM.detectionType?.isCorrect()

        val isCollege = ServiceLookup.getService(AccountService::class)?.isCollege() ?: false

        if (ServiceLookup.getService(AccountService::class)?.getUserStatus() == UserState.PARENT ||
            (isCorrect == true && !correctNeedVerify) ||
            (isWrong == true && !isDetectTypeHidden) ||
            (!collegeForceVerify && isCollege && !hasKnownNonAdultDepartment() && isQuestion == true) ||
            isSimilarChatScene(getChatScene())
        ) {
            return true
        }
        return false
    }

    private fun isSpecialType(): Boolean {
        return solutionVM.detectionType?.isWrongQuestion() ?: false
    }

    private fun hasKnownNonAdultDepartment(): Boolean {
        // When the piece cannot be found, both comparisons are made against null and the method
        // returns true.
        return solutionVM.getQuestionPiece(questionPieceId)?.department != Department.Unknown &&
            solutionVM.getQuestionPiece(questionPieceId)?.department != Department.Aldult
    }

    private fun isAnalysisLimited(): Boolean {
        // Limited when correct mode has correctShowAnalysis on, when the wrong-question type has
        // isSpecialTypeHidden on, or when question mode has isAnswerTypeHidden on.
        return (solutionVM.detectionType?.isCorrect() == true && correctShowAnalysis) ||
            (isSpecialType() && isSpecialTypeHidden) ||
            (solutionVM.detectionType?.isQuestion() == true && isAnswerTypeHidden)
    }

    /**
     * Maps a view id to the view found in the current hierarchy. findCachedView fills it, and
     * clearViewCache empties it when the view is destroyed, so a new view never gets views from
     * the old one.
     */
    var viewCache90 = mutableMapOf<Int, View?>()


    /**
     * Makes showErrorAnalysisIfNeeded request the stream at most once per fragment instance.
     */
    var errorAnalysisShown: Boolean = false

    private var textSelectAbility: CardSelectionHelper? = null

    // ==================== 初始化和绑定 ====================
    private fun initTextSelectAbility() {
        // The helper is built over the text views of all four areas that exist at this point. If
        // cardItem or the card handler is missing, it stays null, and later bind and unbind calls
        // only log. Selection then starts disabled everywhere and is enabled per area as content
        // arrives.
        cardItem?.let { cardItem ->
            textSelectAbility = QuestionSelectableCard(
                entity = cardItem,
                context = requireContext(),
                controller = getCardHandler() ?: return@let,
                selectTextInfo = collectSelectTextInfos(
                    listOf(
                        TextSelectType.STEM, TextSelectType.ANSWER, TextSelectType.ANALYSIS, TextSelectType.ERROR_ANALYSIS
                    )
                )
            )
        }
        // 初始时所有区域都不开启文本选择
        unbindTextSelect(
            listOf(
                TextSelectType.STEM, TextSelectType.ANSWER, TextSelectType.ANALYSIS, TextSelectType.ERROR_ANALYSIS
            )
        )
    }

    private fun collectSelectTextInfos(textSelectTypes: List<TextSelectType>?): List<SelectTextInfo> {
        // Each requested type yields SelectTextInfo entries for the current text views, which may
        // be null. The analysis type yields two entries, analysis and thinking, taken from the V2
        // Markdown views or the streaming views depending on the typing experiment.
        val selectedTextInfo = mutableListOf<SelectTextInfo>()
        textSelectTypes?.forEach { item ->
            when (item) {
                TextSelectType.STEM -> {
                    val textView = (findCachedView(R.id.ax8) as QuestionStemView?)?.getStemContentView()?.getQuestionContentView()?.getTextView()
                    selectedTextInfo.add(SelectTextInfo(textView))
                }
                TextSelectType.ANSWER -> {
                    val textView = (findCachedView(R.id.d9) as QuestionAnswerView?)?.getAnswerContentView()
                    selectedTextInfo.add(SelectTextInfo(textView))
                }
                TextSelectType.ANALYSIS -> {
                    if (solutionVM.isTypingV2Enabled()) {
                        val analysisViewV2 = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.getAnalysisMarkdownTextViewV2()
                        val thinkTextView = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.getDeepThinkMarkdownTextViewV2()
                        selectedTextInfo.addAll(
                            listOfNotNull(
                                SelectTextInfo(analysisViewV2),
                                SelectTextInfo(thinkTextView)
                            )
                        )
                    } else {
                        val textView = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.getStreamingAbility()?.getStreamTextView()
                        val thinkTextView = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.getThinkingAbility()?.getStreamTextView()
                        selectedTextInfo.addAll(
                            listOfNotNull(
                                SelectTextInfo(textView),
                                SelectTextInfo(thinkTextView)
                            )
                        )
                    }
                }
                TextSelectType.ERROR_ANALYSIS -> {
                    val textView = (findCachedView(R.id.uv) as ErrorAnalysisWidget?)?.let {
                        it.getStreamingLayout()?.getStreamTextView()
                    }
                    selectedTextInfo.add(SelectTextInfo(textView))
                }
                else -> {}
            }
        }
        return selectedTextInfo
    }
    private fun bindTextSelect(textSelectTypes: List<TextSelectType>) {
        // Selection is enabled only on entries whose text view exists. Views not yet inflated are
        // skipped, and a later call can pick them up.
        if (textSelectAbility == null) {
            ALog.e(
                tag,
                "textSelectAbility is null, can not bind text select ability."
            )
            return
        }
        collectSelectTextInfos(textSelectTypes)
            .forEach {
                it.textView?.let { textView ->
                    textSelectAbility?.setTextSelected(textView, true)
                }
            }
    }

    private fun unbindTextSelect(textSelectTypes: List<TextSelectType>) {
        if (textSelectAbility == null) {
            ALog.e(
                "QuestionResultFragment",
                "textSelectAbility is null, can not remove text select ability."
            )
            return
        }
        // Same lookup as bindTextSelect, but it switches selection off.
        collectSelectTextInfos(textSelectTypes)
            .forEach {
                it.textView?.let { textView ->
                    textSelectAbility?.setTextSelected(textView, false)
                }
            }
    }

    // ==================== 维基词条 ====================
    fun mapWikiEntries(wikis: List<Wiki>?): List<WikiEntryItem>? {
        // Returns null, not an empty list, when the conversion yields nothing. Each remaining wiki
        // is paired with the click trace built for it.
        return WikiUrlBuilder.convertDetectionWikis(wikis)
            ?.takeIf { it.isNotEmpty() }
            ?.map { question ->
                WikiEntryItem(
                    wiki = question,
                    wikiTrace = buildWikiClickEvent(trackParams = null, wiki = question) as Trace,
                )
            }
    }
    // ==================== 生命周期 ====================
    override fun onDestroyView() {
        (findCachedView(R.id.d9) as QuestionAnswerView?)?.clearAnswerContent()
        (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.recycle()
        (findCachedView(R.id.uv) as ErrorAnalysisWidget?)?.recycle()
        // The answer, analysis and error-analysis widgets are cleared and recycled before the
        // superclass tears the view down, while they can still be found.
        super.onDestroyView()
        // Emptied after teardown, so the next view hierarchy fills the cache with fresh views.
        clearViewCache()
    }

    override fun onDestroy() {
        // Undoes the registrations from initViews and initObservers. The typing services are
        // stopped after the superclass finishes, using the same reasoning-type split as
        // resumePlayers.
        getService(AccountService::class)?.unRegisterUserStateChangeObserver(userStateObserver)
        getChatComponentHostOf()?.getCardState()?.recyclerView?.removeOnScrollListener(scrollListener)
        EventBus.getDefault().unregister(this)
        ALog.e("QuestionResultFragment", "onDestroy")
        super.onDestroy()
        if (isReasoningTypeOn()) {
            resultV3VM.getDeepThinkingService().stop()
            resultV3VM.getDeepAnalysisService().stop()
        } else {
            resultV3VM.getQuicklyAnalysisService().stop()
        }
    }

    override fun onPause() {
        ALog.e("QuestionResultFragment", "onPause")
        super.onPause()
        // Pauses the typing services on every pause; onResume starts them again.
        pausePlayers()
    }

    fun launchEvent(event: suspend () -> Unit) {
        // Runs the block through safeLaunch in the fragment's lifecycleScope, so pending emissions
        // are cancelled when the fragment is destroyed.
        lifecycleScope.safeLaunch(block = { event() })
    }

    // ==================== 辅助函数 ====================
    fun isReasoningTypeOn(): Boolean {
        // False when there is no current result or its reasoning type is anything other than ON.
        return currentSearchResult?.reasoningType == ReasoningType.ReasoningTypeON
    }

    private fun shouldShowPhotoSearchAnalysis(): Boolean {
        // All five conditions must hold. The final isInitialized check limits the coroutine render
        // path in setAnalysisStreamEnd to one use.
        val hasAnalysis = currentSearchResult?.content?.analysisContent?.analysis?.isNonEmpty() == true
        return hasAnalysis &&
                solutionVM.enterType == LocalEnterType.PhotoSearch &&
                !isReasoningTypeOn() &&
                solutionVM.getCurrentPieceId() == questionPieceId &&
                !isInitialized
    }

    fun isNotParentUser(): Boolean {
        // True for users who are not parents when the analysis is not limited. refreshResultViews
        // and the wiki showWiki flag both derive from it.
        return getService(AccountService::class)?.getUserStatus() != UserState.PARENT &&
                !isAnalysisLimited()
    }

    // ==================== 错题判断 ====================
    fun showErrorAnalysisIfNeeded() {
        // A null questionPieceId is looked up as 0. If no piece is found, nothing is shown or
        // requested.
        val selectedQuestion = solutionVM.getQuestionPiece(questionPieceId ?: 0L)
        if (selectedQuestion == null) {
            return
        }

        if (!errorAnalysisShown) {
            if (isErrorAnalysisNeeded()) {
                // The flag is set before the request, so repeated calls from the bind step cannot
                // start a second stream.
                errorAnalysisShown = true
                (findCachedView(R.id.uv) as ErrorAnalysisWidget?)?.visibility = View.VISIBLE
                (findCachedView(R.id.uv) as ErrorAnalysisWidget?)?.showLoading()
                errorAnalysisVM.requestErrorAnalysisStream(questionId = selectedQuestion.detectionId, resultId = resultId, pieceId = questionPieceId)
            }
        }
    }

    private fun isErrorAnalysisNeeded(): Boolean {
        ALog.e("QuestionResultFragment", "showErrorAnalysis,isCorrectErrorReason:${currentSearchResult?.isCorrectErrorReason}")
        // Needed only in correct mode, with the result's isCorrectErrorReason flag true and the
        // piece marked Wrong or HalfRight. A missing piece returns false.
        val selectedQuestion = solutionVM.getQuestionPiece(questionPieceId ?: 0L) ?: return false
        return solutionVM.isCorrect() && currentSearchResult?.isCorrectErrorReason == true &&
                selectedQuestion.correctContent?.status in listOf(
            QuestionCorrectStatus.Wrong, QuestionCorrectStatus.HalfRight
        )
    }

    private fun runMarkdownLint() {
        // Runs only when the openMarkdownLint setting is true, and skips the whole check when the
        // fragment has no context.
        if (solutionSettings?.openMarkdownLint != true) {
            return
        }

        val currentQuestion = solutionVM.getQuestionPiece(questionPieceId)
        context?.let { context ->
            val document = ApplicationProvider.instance()?.let { api ->
                api.render(
                    context,
                    ScreenUtils.getScreenWidth(context),
                    currentSearchResult?.content?.analysisContent?.analysis ?: "",
                    true,
                    MarkdownRenderConfig(0f, 0)
                )
            }

            markdownLintVM.checkMarkdown(
                resultId = resultId,
                content = currentSearchResult?.content?.analysisContent?.analysis,
                subject = currentQuestion?.subject?.value,
                grade = currentQuestion?.department?.value,
                node = document,
                isOriginal = currentSearchResult?.isHitOriginQuestion == true
            )
        }
    }

    /**
     * 查找缓存的View
     */
    override fun findCachedView(viewId: Int): View? {
        // Only non-null views are cached. A view that cannot be found is looked up again on every
        // call.
        var view = viewCache90[viewId]
        if (view != null) return view
        view = this.view?.findViewById<View>(viewId)
        if (view != null) {
            viewCache90[viewId] = view
            return view
        }
        return null
    }

    override fun clearViewCache() {
        // Called from onDestroyView, so views from the destroyed hierarchy are not returned later.
        viewCache90.clear()
    }

    override fun getLayoutId(): Int {
        // A fixed layout resource id, used by both inflation paths in onCreateView.
        return 2131624569
    }
}
