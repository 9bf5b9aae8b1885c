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

class QuestionResultFragment : BaseIMLocalFragment() {
    /**
     * This and the other ownerProducer view models are scoped to the activity and shared with its
     * other fragments. resultV3VM is scoped to this fragment only.
     */
    private val resultVmLazy = viewModels<StreamingVM>(ownerProducer = { requireActivity() })
    private val markdownLintVM by activityViewModels<MarkdownLintVM>()
    private val errorAnalysisVMLazy = viewModels<ErrorAnalysisVM>(ownerProducer = { requireActivity() })
    private val solutionVMLazy = viewModels<BaseSolutionVM>(ownerProducer = { requireActivity() })
    private val resultV3VMLazy = viewModels<QuestionResultV3VM>()
    private val orientationAdaptVMLazy = activityViewModels<OrientationAdaptVM>()
    private val answerControllerLazy = lazy { RhythmDependencies() }

    private var pendingId: Long = -1

    var questionPieceId: Long? = null
    var resultId: Long? = null

    val streamingVM: StreamingVM
        get() = resultVmLazy.value

    val errorAnalysisVM2: ErrorAnalysisVM
        get() = errorAnalysisVMLazy.value

    val solutionVM: BaseSolutionVM
        get() = solutionVMLazy.value

    val resultV3VM: QuestionResultV3VM
        get() = resultV3VMLazy.value

    val orientationAdaptVM: OrientationAdaptVM
        get() = orientationAdaptVMLazy.value

    val answerController: RhythmDependencies
        get() = answerControllerLazy.value

    private val searchSettings = SettingsManager.getSettings(TutorSearchSettings::class.java).settingsData
    private val searchResultSettings = SettingsManager.getSettings(TutorSearchResultSettings::class.java).settingsData
    private val solutionSettings = SettingsManager.getSettings(TutorSolutionSettings::class.java).settingsData
    /**
     * When the settings are absent, a default StreamingConfigSettingsData is used, so this is
     * never null.
     */
    val streamingConfig = SettingsManager.getSettings(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()
    private val liveTutorConfigService = ServiceManager.getService(LiveTutorTabConfigService::class.java)

    /**
     * When searchSettings is null, the first three flags default to false and the last three to
     * true.
     */
    private val isAnswerTypeHidden = searchSettings?.showAnalysis ?: false
    private val correctNeedVerify = searchSettings?.correctNeedVerify ?: false
    private val isDetectTypeHidden = searchSettings?.wrongBookNeedVerify ?: false
    private val correctShowAnalysis = searchSettings?.correctShowAnalysis ?: true
    private val isSpecialTypeHidden = searchSettings?.wrongBookShowAnalysis ?: true
    private val collegeForceVerify = searchSettings?.collegeForceVerify ?: true

    var isActive: Boolean = false
    var lastTime = 0L
    var isFirstLoad: Boolean = false
    var entranceInfo: TutorItemEntranceInfo? = null
    private var isInitialized: Boolean = false

    var answerDisplayTypes = mutableSetOf<AnswerDisplayType>()

    private val resultObserver = lazy { ImageRenderCallback(this) }

    companion object {
        fun newInstance(): QuestionResultFragment = QuestionResultFragment()
    }

    private var cardHolder: CardSelectionHelper? = null

    /**
     * 52 dp is converted to pixels when the fragment is constructed.
     */
    private val entranceTabId: Int = dpToPx(52)

    var currentPosition = 0

    private val userStateObserver = object : UserStateListener {
        override fun onUserStateChanged(state: UserState) {
            // The answer is regenerated only for a parent account whose extracted answer has
            // neither an answer nor a title while the answer view is showing. Every other path
            // falls back to setAnswerContent, and handleAnalysisInfo runs on every path.
            if (isAnswerExtractSupported() && state == UserState.PARENT) {
                val answerContent = getCurrentSearchResult()?.content?.answerContent
                if  (answerContent?.answer.isNonEmpty().not() &&
                    answerContent?.answerTitle.isNonEmpty().not()) {
                    // If the fragment has no view, the visibility here is null rather than
                    // VISIBLE, so the else branch calls setAnswerContent.
                    val answerView = view?.findViewById<QuestionAnswerView>(R.id.d9)
                    if (answerView?.visibility == View.VISIBLE) {
                        // Regenerate only when the pending result belongs to this question
                        if (getCurrentSearchResult()?.answerExtractSupportType
                            == AnswerExtractSupportType.AnswerExtractSupportType_ON
                            && solutionVM.pendingResultId == questionPieceId) {
                            solutionVM.regenerateSwitchCertify(questionPieceId)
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
            handleAnalysisInfo()
        }
    }


    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val rect = Rect()

            // A null view or widget counts as not visible. The same Rect is reused for the answer
            // check below, because only the Boolean result is read.
            val isErrorAnalysisRemoting = view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.getGlobalVisibleRect(rect) ?: false
            view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.updateVisibility(isErrorAnalysisRemoting)
            ALog.d("QuestionResultFragment", "scroll,错因是否可见：$isErrorAnalysisRemoting")

            // The error-analysis visibility above is updated for every detection type that has
            // this listener. The answer's typewriter is toggled only under the AB flag.
            if (!solutionVM.isAbTestEnabled) return
            val isAnswerAreRemoting = view?.findViewById<QuestionAnswerView>(R.id.d9)?.getGlobalVisibleRect(rect) ?: false
            view?.findViewById<QuestionAnswerView>(R.id.d9)?.setTypewriterActive(isAnswerAreRemoting)
            ALog.d("QuestionResultFragment", "scroll,答案是否可见：$isAnswerAreRemoting")
        }
    }

    fun getCurrentSearchResult(): QuestionPieceSearchResult? =
        solutionVM.getSearchResult(questionPieceId, resultId)

    fun isResultPageV2(): Boolean = getCurrentSearchResult()?.isResultPageV2 ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The UltimateInflater path needs a context. Without one, the standard inflater passed in
        // is used.
        return if (context != null) {
            UltimateInflater.inflate(requireContext(), getLayoutId(), container, false)
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    fun cacheAnswers(baseSolutionVM: BaseSolutionVM) {
        if (baseSolutionVM.isAbTestEnabled) {
            // A null resultId returns before either map is written, so the text and image caches
            // are never stored under a missing key.
            baseSolutionVM.typingTextSourceMap[resultId ?: return] = answerController.getTypingDataSource()
            baseSolutionVM.typingImageSourceMap[resultId ?: return] = answerController.getTypingLocalSource()
        }
    }

    override fun initViews() {
        super.initViews()

        // The scroll listener is attached only for these three detection types, so other types
        // never get visibility updates on scroll.
        if (solutionVM.detectionType == DetectionType.Correct
            || solutionVM.detectionType == DetectionType.MultiQuestion
            || solutionVM.detectionType == DetectionType.SingleQuestion) {
            getCardComponent()
                ?.getCardState()
                ?.recyclerView
                ?.addOnScrollListener(scrollListener)
        }

        initTextSelectAbility()
        getService(AccountService::class)?.registerUserStateChangeObserver(userStateObserver)

        resetStartTime()
        bindAnalysisArea()
        bindErrorAnalysis()
        bindOneOnOneEntrance()

        setWholeResult()
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // Binding the data source is gated by the same AB flag as cacheAnswers and the typewriter
        // toggle, so all three use the same answerController.
        if (solutionVM.isAbTestEnabled) {
            resultV3VM.bindDataSource(answerController)
        }
    }

    /**
     * getCurrentSearchResult looks results up by these two ids, so until this is called the lookup
     * uses nulls.
     */
    fun setIds(qid: Long?, resultId: Long?) {
        this.questionPieceId = qid
        this.resultId = resultId
    }

}
