/*
 * Shows one wrong-question result (stem, answer, analysis, labels and entrance bar) for the result
 * id, piece id and detection id read from the fragment arguments. Data comes two ways. Live
 * updates arrive as BaseInfo objects on the activity-shared StreamingVM, are filtered by resultId
 * in handleResultInfo, and are re-emitted into this fragment's QuestionResultV3VM flows, whose
 * collectors in initObservers draw the views. A WholeResult update instead rebuilds every section
 * from the content cached in the shared WrongQuestionVM. The order is onCreate (arguments), then
 * initViews (listeners and the answer mask), then onPageCreated (loading state and the start event
 * sent by requestSSE). The showContent flag and wrongQuestionVM.searchIds together decide whether
 * answer and analysis are masked.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.account.UserStateListener
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.common.card.feedback.QuestionResultFeedbackView
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.solution.select.QuotePopupController
import com.bytedance.edu.tutor.solution.select.TextResultListener
import com.bytedance.edu.tutor.solution.solution_v2.presenter.SSEType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerStatusInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseContentInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEStartEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongQuestionStemInfo
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisContentType
import com.bytedance.edu.tutor.solution.v3.QuestionResultV3VM
import com.bytedance.edu.tutor.solution.v3.typing.RhythmDependencies
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionShowAnswerView
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.bytedance.edu.tutor.solution.wrongquestion.widget.TutorWrongQuestionFlowBar
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionResultLabelContainer
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionStemView
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionSwitchTitleJSBEvent
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.router.SmartRouter
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.view.wrapWithFixLayout
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog

import hippo.api.ai_tutor.wrong_book.kotlin.StemDisplayType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceResultContent
import hippo.message.ai_tutor_im.message.kotlin.OptType

import kotlinx.coroutines.flow.filterNotNull

import org.json.JSONObject

/**
 * Most of the view models it uses are owned by the activity and shared with every other result
 * page there, so each handler compares resultId or pieceId before acting.
 */
class WrongQuestionResultFragment : BaseFragment() {
    /**
     * Set in onCreate with Bundle.getLong, which returns 0 for a missing key, so after onCreate
     * these hold numbers rather than null.
     */
    var detectionId: Long? = null
    var pieceId: Long? = null
    var resultId: Long? = null
    private var position: Int? = null
    /**
     * True once the user has unmasked the answer area. initViews seeds it from
     * wrongQuestionVM.searchIds, and showContent(Boolean) rewrites it on every call.
     */
    var showContent: Boolean = false

    var scrollOffset: Long = 0

    /**
     * Stays null when context is null during initTextSelect, and bindTextSelectable then logs and
     * does nothing.
     */
    private var textSelectAbility: QuotePopupController? = null

    /**
     * Owned by the activity through requireActivity(), so its searchIds, cached contents and flows
     * are shared by every result fragment in that activity.
     */
    val wrongQuestionVM: WrongQuestionVM by viewModels({ requireActivity() })
    /**
     * The only view model scoped to this fragment. Its flows carry this page's stem, answer,
     * analysis and base content, and its streamingStatus is the guard that updateAnswerStatus
     * reads.
     */
    val questionResultVM: QuestionResultV3VM by viewModels()
    /**
     * Activity-scoped. The start events, info and errors on it belong to all results, which is why
     * errorEventFlow and infoFlow are filtered by resultId.
     */
    val streamingVM: StreamingVM by viewModels({ requireActivity() })
    val baseSolutionVM by viewModels<BaseSolutionVM>({ requireActivity() })
    val orientationAdaptVM by activityViewModels<OrientationAdaptVM>()

    /**
     * Created on first use. When typing V2 is enabled, restoreCachedResult stores its
     * typingDataSource in baseSolutionVM under this resultId, and setAnalysisContent later writes
     * the finished analysis text into it.
     */
    val v3Presenter: RhythmDependencies by lazy {
        RhythmDependencies()
    }

    /**
     * Looked up again on every read, so it returns null until wrongQuestionVM holds content for
     * resultId, and later reads see newer content.
     */
    val questionPieceResultContent: QuestionPieceResultContent?
        get() = wrongQuestionVM.getResultContent(resultId)

    /**
     * Read once when the fragment is constructed. If the settings data is missing, needVerify
     * falls back to false and showAnalysis to true.
     */
    private val searchConfigSettings: SearchConfigSettingsData? =
        SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    private val needVerify: Boolean = searchConfigSettings?.wrongBookNeedVerify ?: false
    val showAnalysis: Boolean = searchConfigSettings?.wrongBookShowAnalysis ?: true
    var displayTypes = mutableSetOf<AnswerDisplayType>()

    /**
     * A single instance, passed as the image retry config to bindContent and bindTypingServices
     * and again to updateMarkdownConfig.
     */
    val scrollListener by lazy {
        ImageRenderCallback(this)
    }

    /**
     * Looks the views up again on each read and always returns three entries in the order stem,
     * answer, analysis. An entry's text view is null when its view is missing.
     */
    private val selectTextInfos: List<SelectTextInfo>
        get() {
            val stemTextView: WrongQuestionStemView? = view?.findViewById(R.id.ax8)
            val answerTextView: QuestionAnswerView? = view?.findViewById(R.id.d9)
            val analysisTextView: AnalysisAreaWidgetV3? = view?.findViewById(R.id.cr)
            return listOf(
                SelectTextInfo(stemTextView?.getTextView()),
                SelectTextInfo(answerTextView?.getAnswerContentView()),
                SelectTextInfo(analysisTextView?.getAnalysisMarkdownTextViewV2() as TextView?)
            )
        }

    /**
     * One Rect, reused by every scroll callback as the out-parameter of getGlobalVisibleRect.
     */
    private val visibleRect = Rect()
    /**
     * Runs on every scroll. When typing V2 is enabled, it keeps the answer view's typewriter
     * running only while some part of that view is on screen. getGlobalVisibleRect returns false
     * once the view is scrolled fully out, which pauses typing.
     */
    private val onScrollChangeListener =
        NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            if (!baseSolutionVM.isTypingV2Enabled()) {
                return@OnScrollChangeListener
            }
            val isAnswerVisible = view?.findViewById<QuestionAnswerView?>(R.id.d9)?.getGlobalVisibleRect(visibleRect) == true
            view?.findViewById<QuestionAnswerView?>(R.id.d9)?.setTypewriterActive(isAnswerVisible)

            ALog.d(TAG, "scroll,答案是否可见：$isAnswerVisible")
        }

    /**
     * Log suffix built from the ids. For example, position 0, detection 12, piece 34 and result 56
     * give "position:0_detectionId:12_pieceId:34_resultId:56".
     */
    fun getExtraInfo(): String {
        return "position:$position" +
            "_detectionId:$detectionId" +
            "_pieceId:$pieceId" +
            "_resultId:$resultId"
    }

    override fun getLayoutId(): Int = 2131624769

    /**
     * requireArguments throws if the fragment was created without arguments. All four ids are read
     * here, before any view or observer setup uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ALog.i(TAG, "onCreate start.")
        super.onCreate(savedInstanceState)
        requireArguments().apply {
            detectionId = getLong("detection_id")
            pieceId = getLong("piece_id")
            resultId = getLong("result_id")
            position = getInt("position")
        }
        ALog.i(TAG, "onCreate end extraInfo:${getExtraInfo()}.")
    }

    /**
     * Inflates without attaching to container and returns the result of wrapWithFixLayout on the
     * inflated layout, so the fragment's root is whatever that call returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ALog.i(TAG, "onCreateView start. extraInfo:${getExtraInfo()}.")
        inflater.inflate(getLayoutId(), container, false).apply {
            ALog.i(TAG, "onCreateView end. extraInfo:${getExtraInfo()}.")
            return wrapWithFixLayout()
        }
    }

    override fun initViews() {
        ALog.i(TAG, "initView start. extraInfo:${getExtraInfo()}.")
        super.initViews()

        // Scroll changes on the NestedScrollView drive the answer typewriter (see
        // onScrollChangeListener).
        view?.findViewById<NestedScrollView?>(R.id.n7)?.setOnScrollChangeListener(onScrollChangeListener)

        // Registered on every view creation and removed in onDestroyView, so a recreated view does
        // not leave a second listener behind.
        getService<AccountService>()?.registerUserStateChangeObserver(userStateObserver)

        // Passes pieceId as the search id and resultId as the resource id.
        wrongQuestionVM.submitFeedback(
            type = FeedbackType.WrongQuestion,
            resourceType = ResourceType.Question,
            searchId = this.pieceId,
            resId = this.resultId
        )
        // The init steps run before the mask is applied: initContentMask only installs the click
        // listener, and showContent(showContent) below sets the actual visibilities.
        initStemView()
        initAnalysisConfig()
        initLabelContainer()
        initContentMask()
        initTextSelect()
        initFlowBar()
        // True only if this resultId was unmasked earlier in this activity, so a recreated page
        // for the same result opens unmasked.
        showContent = wrongQuestionVM.searchIds.contains(resultId)
        showContent(showContent)
        // Height is screen width minus 100dp. For example, 1080 px at density 3 gives 1080 − 300 =
        // 780 px.
        view?.findViewById<TutorBaseEmptyView?>(R.id.ub)?.apply {
            setHeight(ScreenUtils.getScreenWidth(context) - 100.dpToPx())
        }
        ALog.i(TAG, "initView end showContent:$showContent. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Puts the empty view into its loading state first. restoreCachedResult runs before
     * requestSSE, so the typing source is in typingSourceMap before the start event is emitted.
     */
    override fun onPageCreated(savedInstanceState: Bundle?) {
        ALog.i(TAG, "initData start. extraInfo:${getExtraInfo()}.")
        super.onPageCreated(savedInstanceState)
        view?.findViewById<TutorBaseEmptyView?>(R.id.ub)?.apply {
            setCustomEmptyImageIcon(2131231259)
            show()
            updateStatus(LoadResult.START_LOAD)
            setupDetailText("")
        }
        restoreCachedResult()
        requestSSE()
        ALog.i(TAG, "initData end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Does something only when typing V2 is enabled. It maps resultId to the presenter's typing
     * source in baseSolutionVM and binds the presenter into questionResultVM.
     */
    private fun restoreCachedResult() {
        if (baseSolutionVM.isTypingV2Enabled()) {
            resultId?.apply {
                baseSolutionVM.typingSourceMap[this] = v3Presenter.typingDataSource
            }
            questionResultVM.bindDataSource(v3Presenter)
        }
    }

    /**
     * Every collector runs in the fragment's lifecycleScope rather than the view's, so each one
     * reaches views through view?. and does nothing while no view exists.
     */
    override fun initObservers() {
        ALog.i(TAG, "initObservers start. extraInfo:${getExtraInfo()}.")
        lifecycleScope.safeLaunch {
            // Errors for other results are ignored. A match shows the error state through
            // showEmptyView(LLMErr).
            streamingVM.errorEventFlow.collect {
                if (it.resultId == resultId) {
                    showEmptyView(SearchStatus.LLMErr)
                }
            }
        }

        lifecycleScope.safeLaunch {
            // Every info object for any result comes through here. handleResultInfo drops those
            // that are not for this page.
            streamingVM.infoFlow.collect {
                handleResultInfo(it)
            }
        }

        lifecycleScope.safeLaunch {
            // The first non-null base content hides the loading or empty view.
            questionResultVM.baseContentInfoFlow.filterNotNull().collect {
                view?.findViewById<TutorBaseEmptyView?>(R.id.ub)?.hide()
            }
        }

        lifecycleScope.safeLaunch {
            questionResultVM.wrongQuestionStemInfoFlow.collect {
                view?.findViewById<WrongQuestionStemView?>(R.id.ax8)?.setStemInfo(it)
            }
        }

        lifecycleScope.safeLaunch {
            // The emitted piece id marks a changed piece. Only a match with this page's pieceId
            // refreshes the labels from cached content, and nothing happens when that content is
            // null.
            wrongQuestionVM.pieceIdFlow.collect {
                if (it == pieceId) {
                    questionPieceResultContent?.wrongQuestionContent?.let { content ->
                        setLabelContent(
                            bookId = content.bookId,
                            subject = content.subject,
                            grade = content.grade,
                            term = content.term,
                            isMark = content.mark ?: false,
                            tags = content.turingTagList
                        )
                    }
                }
            }
        }

        lifecycleScope.safeLaunch {
            // Callback objects are built anew for each answer emission and bound to this fragment.
            questionResultVM.answerInfoFlow.filterNotNull().collect {
                view?.findViewById<QuestionAnswerView?>(R.id.d9)?.updateAnswer(
                    it,
                    onAnswerModuleVisible = AnswerVisibilityCallback(this@WrongQuestionResultFragment),
                    onParentIdentifyShown = AuthenticationClickCallback(this@WrongQuestionResultFragment),
                    retakeBlock = RetakeClickCallback(this@WrongQuestionResultFragment)
                )
            }
        }

        lifecycleScope.safeLaunch {
            questionResultVM.analysisInfoFlow.collect {
                view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.setAnalysisContent(it)
            }
        }

        lifecycleScope.safeLaunch {
            // On every orientation emission, the analysis width cap becomes the current screen
            // width minus 40dp, for example 1080 − 120 = 960 px at density 3.
            orientationAdaptVM.orientationFlow.collect {
                view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)
                    ?.setStreamingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - 40.dpToPx())
            }
        }

        ALog.i(TAG, "initObservers end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Logs a show event on every resume and redraws the labels from cached content, so label
     * changes made while paused become visible.
     */
    override fun onResume() {
        ALog.i(TAG, "onResume start, extraInfo:${getExtraInfo()}.")
        super.onResume()
        wrongQuestionVM.trackItemShowQuestion(requireContext(), pieceId, resultId)
        if (questionPieceResultContent?.wrongQuestionContent != null) {
            questionPieceResultContent?.wrongQuestionContent?.let {
                setLabelContent(
                    bookId = it.bookId,
                    subject = it.subject,
                    grade = it.grade,
                    term = it.term,
                    isMark = it.mark ?: false,
                    tags = it.turingTagList
                )
            }
        }
        ALog.i(TAG, "onResume end, extraInfo:${getExtraInfo()}.")
    }

    override fun onPause() {
        ALog.i(TAG, "onPause start. extraInfo:${getExtraInfo()}.")
        super.onPause()
        ALog.i(TAG, "onPause end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Clears the answer and recycles the analysis widget while the view still exists, before
     * super, then removes the account observer added in initViews.
     */
    override fun onDestroyView() {
        ALog.i(TAG, "onDestroyView start. extraInfo:${getExtraInfo()}.")
        view?.findViewById<QuestionAnswerView?>(R.id.d9)?.clearAnswerContent()
        view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.recycle()
        getService<AccountService>()?.unRegisterUserStateChangeObserver(userStateObserver)
        super.onDestroyView()
        ALog.i(TAG, "onDestroyView end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * On a stem display switch, it logs the click ("use_text" for Text, anything else "use_image")
     * and sends the switch event with the stem text and image URL, each empty when missing. It
     * then saves only the StemDisplayType option. A null pieceId is sent as 0, and a null subject
     * is looked up as 0, with Subject.Unknown used if no match is found.
     */
    private fun initStemView() {
        view?.findViewById<WrongQuestionStemView?>(R.id.ax8)?.setOnStemModeChangedListener(WrongQuestionStemModeChanged@{
            ALog.i(TAG, "on steam mode changed it:$it. extraInfo:${getExtraInfo()}.")
            wrongQuestionVM.trackClickButton(
                extraMap = mutableMapOf<String, Any>().apply {
                    put("button_type", if (it == StemDisplayType.Text) "use_text" else "use_image")
                },
                context = requireContext()
            )
            WrongQuestionSwitchTitleJSBEvent(
                pieceId.toString(),
                it.value,
                questionPieceResultContent?.wrongQuestionContent?.wrongQuestionStem.orEmpty(),
                questionPieceResultContent?.wrongQuestionContent?.wrongQuestionStemUrl?.imageUrl.orEmpty()
            ).send()
            wrongQuestionVM.updateLabel(
                listOf(pieceId ?: 0L),
                questionPieceResultContent?.wrongQuestionContent?.bookId,
                Subject.findByValue(questionPieceResultContent?.wrongQuestionContent?.subject ?: 0)
                    ?: Subject.Unknown,
                questionPieceResultContent?.wrongQuestionContent?.grade,
                questionPieceResultContent?.wrongQuestionContent?.term,
                questionPieceResultContent?.wrongQuestionContent?.mark,
                null,
                it.value,
                listOf(WrongQuestionTagPanelOptionType.StemDisplayType)
            )
        })
    }

    /**
     * Task id is resultId's text followed by baseSolutionVM.sessionId, for example 56 and "s1"
     * give "56s1". With a null resultId only the session id remains. The format falls back to
     * AnalysisFormatType_Old when wrongQuestionVM has none.
     */
    private fun initAnalysisConfig() {
        ALog.i(TAG, "initAnalysisConfig start. extraInfo:${getExtraInfo()}.")
        view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.let {
            it.bindContent(
                contentType = AnalysisContentType.ANALYSIS_ONLY,
                taskId = "${resultId ?: ""}${baseSolutionVM.sessionId}",
                type = CardStreamingType.ONLY_STREAMING,
                msgUUID = resultId?.toString(),
                isStreaming = isStreaming(),
                formatType = wrongQuestionVM.getAnalysisFormat(resultId)
                    ?: AnalysisFormatType.AnalysisFormatType_Old,
                llmImageRetryConfig = scrollListener
            )

            // In typing V2 mode, the quick-analysis service gets the same task id and format as
            // bindContent above.
            if (baseSolutionVM.isTypingV2Enabled()) {
                questionResultVM.getQuicklyAnalysisService().setInputText("quicklyAnalysis-WrongBook")
                it.bindTypingServices(
                    questionResultVM.getQuicklyAnalysisService(),
                    null,
                    "${resultId ?: ""}${baseSolutionVM.sessionId}",
                    wrongQuestionVM.getAnalysisFormat(resultId)
                        ?: AnalysisFormatType.AnalysisFormatType_Old,
                    scrollListener,
                    true
                )
            }

            // Capped at 126dp only when verification is still required (not a parent and
            // needVerify true) and showAnalysis is false. Every other case sets 0.
            it.maxHeight = if (!shouldSkipVerify() && !showAnalysis) 126.dpToPx() else 0
            // heavyMode is true only when the cached analysis title equals this exact string.
            // setAnalysisContent reads it back when updating the title.
            it.heavyMode = questionPieceResultContent?.analysisContent?.analysisTitle == "AI解答"
            it.updateTitleVisibility(isHeavy = it.heavyMode, onlyAnalysisThinking = true, isStreaming = isStreaming())

            val screenWidth = ScreenUtils2.getScreenWidth()
            it.setStreamingMarkdownContentMaxWidth(screenWidth - 40.dpToPx())
            // Starts with the parser in not-done state. setAnalysisContent switches it to done
            // only once isStreaming() is false.
            it.updateParserState(streamingDone = false, isWrongbook = true)
            it.setGoToIdentifyCallback(ParentVerifyOpener(it)::invoke)
        }
        ALog.i(TAG, "initAnalysisConfig end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * True when answer content exists and at least one of these holds: the answer is non-empty,
     * the title is non-empty, or the display type is not Unknown.
     */
    fun hasAnswerContent() = questionPieceResultContent?.answerContent.let {
        it != null && (it.answer.isNonEmpty() || it.answerTitle.isNonEmpty() || AnswerDisplayType.AnswerDisplayType_Unknown != it.answerDisplayType)
    }

    /**
     * Only a status equal to StreamingStatus.END's value counts as finished. A null status,
     * meaning nothing is cached yet, is treated as still streaming.
     */
    fun isStreaming(): Boolean {
        val streamingState = wrongQuestionVM.getContentStatus(resultId)
        return streamingState == null || streamingState != StreamingStatus.END.value
    }

    /**
     * Ignores info with no resultId, with another page's resultId, or arriving while the fragment
     * is not added. Content types are re-emitted into questionResultVM through dispatchEvent, so
     * the emit happens in a later coroutine, after this method returns. Answer status is handled
     * at once, WholeResult redraws everything from cache, and other types are dropped.
     */
    fun handleResultInfo(result: BaseInfo?) {
        ALog.i(TAG, "handleResultInfo start, extraInfo:${getExtraInfo()}, info:${result?.javaClass}.")
        if (result?.resultId == null || result.resultId != resultId || !isAdded) {
            return
        }

        when (result) {
            is BaseContentInfo -> {
                dispatchEvent {
                    questionResultVM.baseContentInfoFlow.emit(result)
                }
            }

            is WrongQuestionStemInfo -> {
                dispatchEvent {
                    questionResultVM.wrongQuestionStemInfoFlow.emit(result)
                }
            }

            is AnswerStatusInfo -> {
                updateAnswerStatus(result)
            }

            is AnalysisInfo -> {
                dispatchEvent {
                    questionResultVM.analysisInfoFlow.emit(result)
                }
            }

            is WholeResult -> {
                setWholeResult()
            }

            else -> {
            }
        }
        ALog.i(TAG, "handleResultInfo end, extraInfo:${getExtraInfo()}, info:${result.javaClass}.")
    }

    /**
     * Draws from the cached content in a fixed order: error or hide for the empty view by search
     * status, then stem, answer, analysis and entrance bar.
     */
    private fun setWholeResult() {
        ALog.i(TAG, "setWholeResult start, extraInfo:${getExtraInfo()}.")
        if (!isAdded) {
            ALog.i(TAG, "setWholeResult end, extraInfo:${getExtraInfo()}, isAdded:false.")
            return
        }
        showEmptyView(searchStatus = questionPieceResultContent?.baseContent?.searchStatus)
        setStemContent()
        setAnswerContent()
        setAnalysisContent()
        updateFlowBar()
        ALog.i(TAG, "setWholeResult end, extraInfo:${getExtraInfo()}.")
    }

    /**
     * Builds stem info straight from cached content and sets it, bypassing the stem flow.
     */
    private fun setStemContent() {
        ALog.i(TAG, "setStemContent start. extraInfo:${getExtraInfo()}.")
        val stemInfo = WrongQuestionStemInfo(
            resultId = resultId,
            pieceId = pieceId,
            content = questionPieceResultContent?.wrongQuestionContent
        )
        view?.findViewById<WrongQuestionStemView?>(R.id.ax8)?.setStemInfo(stemInfo)
        // Finishes the scene trace for defaultIndex, then clears it so later results never finish
        // the same trace a second time.
        baseSolutionVM.defaultIndex?.let {
            SceneTraceManager.finishTrace(it.toInt(), SceneFinishFunction)

            baseSolutionVM.defaultIndex = null
        }
        setLabelContent(
            bookId = questionPieceResultContent?.wrongQuestionContent?.bookId,
            subject = questionPieceResultContent?.wrongQuestionContent?.subject,
            grade = questionPieceResultContent?.wrongQuestionContent?.grade,
            term = questionPieceResultContent?.wrongQuestionContent?.term,
            isMark = questionPieceResultContent?.wrongQuestionContent?.mark ?: false,
            tags = questionPieceResultContent?.wrongQuestionContent?.turingTagList
        )
        // Logs a show event again now that the content is drawn.
        wrongQuestionVM.trackItemShowQuestion(requireContext(), pieceId, resultId)
        ALog.i(TAG, "setStemContent end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Tag ids are taken from the tags, null ids are dropped, and the remaining ids are resolved
     * through WrongQuestionLabelManager. A null tag list becomes an empty lookup.
     */
    fun setLabelContent(
        bookId: Long?,
        subject: Int?,
        grade: Int?,
        term: Int?,
        isMark: Boolean?,
        tags: List<TuringTag>?
    ) {
        ALog.i(
            TAG,
            "setLabelContent start bookId:$bookId, grade:$grade" +
                ", term:$term, isMark:$isMark, tags:$tags." +
                " extraInfo:${getExtraInfo()}."
        )

        val tagIds = tags?.map { it.turingTagId } ?: emptyList()
        val allTags = WrongQuestionLabelManager.getUserTuringTagsByIds(tagIds.filterNotNull())
        view?.findViewById<WrongQuestionResultLabelContainer?>(R.id.rz)?.setLabels(
            bookId,
            subject,
            grade,
            term,
            isMark,
            allTags
        )
        ALog.i(TAG, "setLabelContent end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Works out the display type from cache. "old" means the answer text is non-empty. A null type
     * becomes Success if old, otherwise Unknown. A Loading type with an empty answer becomes
     * Success, while Loading with a non-empty answer stays Loading. The stream status is END when
     * old, else INIT.
     */
    fun setAnswerContent() {
        ALog.i(TAG, "setAnswerContent start. extraInfo:${getExtraInfo()}.")
        val old =
            questionPieceResultContent?.answerContent?.answer.isNonEmpty()
        val type = questionPieceResultContent?.answerContent?.answerDisplayType ?: if (old) {
            AnswerDisplayType.AnswerDisplayType_Success
        } else {
            AnswerDisplayType.AnswerDisplayType_Unknown
        }
        val answerDisplayType = if (old || type != AnswerDisplayType.AnswerDisplayType_Loading) {
            type
        } else {
            AnswerDisplayType.AnswerDisplayType_Success
        }
        val answerInfo = buildAnswerInfo(
            resultId,
            questionPieceResultContent?.answerContent?.answer,
            questionPieceResultContent?.answerContent?.answerTitle,
            answerDisplayType,
            if (old) StreamingStatus.END else StreamingStatus.INIT
        )

        // Reset to INIT so that the next STREAMING status reaching updateAnswerStatus is emitted
        // rather than skipped.
        questionResultVM.streamingStatus = StreamingStatus.INIT
        dispatchEvent {
            questionResultVM.answerInfoFlow.emit(answerInfo)
        }
        ALog.i(TAG, "setAnswerContent end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Rebuilds the answer from a streamed status update. The first STREAMING is emitted and
     * recorded, repeated STREAMING updates are skipped, and any other status is emitted. For
     * example, INIT→STREAMING emits, STREAMING→STREAMING skips, STREAMING→END emits.
     */
    private fun updateAnswerStatus(synthesisStatusInfo: AnswerStatusInfo) {
        ALog.i(
            TAG,
            "updateAnswerStatus start info:$synthesisStatusInfo. extraInfo:${getExtraInfo()}."
        )
        val isStreaming = synthesisStatusInfo.streamStatus == StreamingStatus.STREAMING
        val info = buildAnswerInfo(
            resultId = synthesisStatusInfo.resultId,
            answer = synthesisStatusInfo.answerContent,
            answerTitle = synthesisStatusInfo.answerTitle,
            answerDisplayType = synthesisStatusInfo.answerDisplayType,
            streamStatus = synthesisStatusInfo.streamStatus
        )
        ALog.i(
            TAG,
            "updateAnswerStatus isStreaming:$isStreaming, " +
                "resultVM.answerStreamStatus:${questionResultVM.streamingStatus}." +
                " extraInfo:${getExtraInfo()}."
        )
        if (isStreaming && questionResultVM.streamingStatus == StreamingStatus.STREAMING) {
            return
        }
        questionResultVM.streamingStatus = synthesisStatusInfo.streamStatus
        dispatchEvent {
            questionResultVM.answerInfoFlow.emit(info)
        }
        ALog.i(TAG, "updateAnswerStatus end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * ReShoot is shown as SeeAnalysis, and a null type becomes Unknown. isParentMode carries
     * shouldSkipVerify(). The card id joins resultId, sessionId and SSEType.ANSWER.value as text,
     * and a null resultId appears as "null" in it.
     */
    private fun buildAnswerInfo(
        resultId: Long?,
        answer: String?,
        answerTitle: String?,
        answerDisplayType: AnswerDisplayType?,
        streamStatus: StreamingStatus
    ): AnswerInfo {
        val stem = questionPieceResultContent?.wrongQuestionContent?.wrongQuestionStem
        val canShowAnswerAndAnalysis = shouldSkipVerify()
        val adjustedAnswerDisplayType =
            if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot) {
                AnswerDisplayType.AnswerDisplayType_SeeAnalysis
            } else {
                answerDisplayType
            }
        val isStreaming = streamStatus == StreamingStatus.STREAMING
        val cardId = "$resultId${baseSolutionVM.sessionId}${SSEType.ANSWER.value}"
        return AnswerInfo(
            resultId = resultId,
            answerContent = answer,
            answerTitle = answerTitle,
            originImage = null,
            selectionRect = null,
            stem = stem,
            isHitOriginQuestion = false,
            isParentMode = canShowAnswerAndAnalysis,
            isWrongBookScene = true,
            answerDisplayType = adjustedAnswerDisplayType ?: AnswerDisplayType.AnswerDisplayType_Unknown,
            isStreaming = isStreaming,
            taskId = cardId,
            analysisFormatType = wrongQuestionVM.getAnalysisFormat(resultId)
                ?: AnalysisFormatType.AnalysisFormatType_Old,
            streamingStatus = streamStatus,
            selectionSubRect = baseSolutionVM.getSubQuestionRect(pieceId)
        )
    }

    /**
     * Finishes the analysis only once streaming has ended: it makes text selectable, sets
     * visibility, marks the parser done, sets content, fills the typing source and draws the
     * feedback area. While streaming it only keeps the parser in not-done state. The full analysis
     * is shown when verification is skipped or showAnalysis is true. A missing status is passed as
     * END.
     */
    fun setAnalysisContent() {
        ALog.i(TAG, "setAnalysisContent start. extraInfo:${getExtraInfo()}.")
        val isStreaming = isStreaming()
        val shouldInvisible = !isStreaming
        val analysis = questionPieceResultContent?.analysisContent?.analysis

        val isAllShown = shouldSkipVerify() || showAnalysis

        val analysisInfo = AnalysisInfo(
            resultId,
            null,
            baseSolutionVM.sessionId,
            questionPieceResultContent?.analysisContent,
            questionPieceResultContent?.thinkContent,
            isAllShown,
            wrongQuestionVM.getContentStatus(this@WrongQuestionResultFragment.resultId) ?: StreamingStatus.END.value
        )
        view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.updateMarkdownConfig(
            wrongQuestionVM.getAnalysisFormat(resultId) ?: AnalysisFormatType.AnalysisFormatType_Old,
            scrollListener
        )
        view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.let {
            it.updateTitleVisibility(isHeavy = it.heavyMode, onlyAnalysisThinking = true, isStreaming = isStreaming)
        }

        if (shouldInvisible) {
            bindTextSelectable()
            // Visible only when the analysis text is non-empty and the answer area is unmasked.
            view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.visibility =
                if (!analysis.isNullOrEmpty() && showContent) View.VISIBLE else View.GONE
            view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.updateParserState(streamingDone = true, isWrongbook = true)
            view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.setAnalysisContent(analysisInfo)

            // 以下是ab实验逻辑
            if (baseSolutionVM.isTypingV2Enabled()) {
                v3Presenter.typingDataSource.setText(analysis.orEmpty())
            }
            renderAfterStreamingEnd()
        } else {
            view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.updateParserState(streamingDone = false, isWrongbook = true)
        }
        ALog.i(
            TAG,
            "setAnalysisContent end. extraInfo:${getExtraInfo()}."
        )
    }

    /**
     * Shows the LinearLayout only when the user is not parent-hidden and content is unmasked. The
     * feedback listener copies the custom params into JSON and adds item_type or button_type
     * before logging item_show or click_button.
     */
    private fun renderAfterStreamingEnd() {
        ALog.i(TAG, "renderAfterStreamingEnd start. extraInfo:${getExtraInfo()}.")
        view?.findViewById<LinearLayout?>(R.id.wy)?.visibility = if (!isParentHidden() && showContent) View.VISIBLE else View.GONE
        view?.findViewById<QuestionResultFeedbackView?>(R.id.w6)?.bind(
            questionId = resultId,
            conversationId = pieceId,
            detectionType = baseSolutionVM.detectionType,
            nodeId = "paisou_feedback_root_feedback_node_id",
            listener = object : QuestionResultFeedbackView.FeedbackTrackListener {
                override fun onTrackCardShow(itemType: String, paramCustom: Map<String, Any>) {
                    val params = JSONObject()
                    params.putAll(paramCustom)
                    params.put("item_type", itemType)
                    TutorEventTracker.trackEvent("item_show", params, context = context)
                }

                override fun onTrackCardClick(buttonType: String, paramCustom: Map<String, Any>) {
                    val params = JSONObject()
                    params.putAll(paramCustom)
                    params.put("button_type", buttonType)
                    TutorEventTracker.trackEvent("click_button", params, context = context)
                }
            }
        )
        ALog.i(TAG, "renderAfterStreamingEnd end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * The entrance counts only when its optType equals OptType.Entrance's value and its image URL
     * is non-empty. A null entrance gives an empty URL and so false.
     */
    private fun hasOneOnOneEntrance(): Boolean {
        val entranceInfo = TutorItemEntranceInfo(
            resultId = resultId,
            entranceContent = questionPieceResultContent?.liveTutorEntranceContent
        )
        val itemImgUrl = entranceInfo.entranceContent?.guideQaEntranceContent?.itemImgUrl ?: ""
        val hasEntry = entranceInfo.entranceContent?.guideQaEntranceContent?.optType == OptType.Entrance.value && itemImgUrl.isNonEmpty()
        ALog.d(TAG, "hasOneOnOneEntrance hasEntry:$hasEntry, extraInfo:${getExtraInfo()}.")
        return hasEntry
    }

    /**
     * Needs both non-null similar-question content and a logged-in user. A missing account service
     * counts as logged out.
     */
    private fun hasSimilarEntrance(): Boolean {
        val wrongQuestionEntrance = questionPieceResultContent?.similarQuestionEntranceContent
        if (wrongQuestionEntrance != null) {
            if (getService<AccountService>()?.isLogin() == true) {
                ALog.i(
                    TAG,
                    "has similar entrance, entrance:$wrongQuestionEntrance, extraInfo:${getExtraInfo()}."
                )
                return true
            }
        }
        ALog.i(
            TAG,
            "no similar entrance, entrance:$wrongQuestionEntrance, " +
                "isLogin:${getService<AccountService>()?.isLogin()}, extraInfo:${getExtraInfo()}."
        )
        return false
    }

    /**
     * Logs an exposure for each entrance that will be shown, then updates the bar. requireView
     * throws if called while there is no view.
     */
    private fun updateFlowBar() {
        val hasSimilarEntrance = hasSimilarEntrance()
        if (hasSimilarEntrance) {
            wrongQuestionVM.trackItemShow(
                extraMap = mutableMapOf<String, Any>().apply {
                    put("item_type", "similar_problem")
                },
                context = context
            )
        }

        val has1v1Entrance = hasOneOnOneEntrance()
        if (has1v1Entrance) {
            val guideQaEntranceContent = questionPieceResultContent?.liveTutorEntranceContent?.guideQaEntranceContent
            wrongQuestionVM.trackItemShow(
                extraMap = hashMapOf<String, Any>().apply {
                    put("item_type", "guided_tutor")
                    put("show_position", EntranceStrategy.SteadyEntry.value)
                    put("guided_entry_text", guideQaEntranceContent?.subTitle ?: "")
                },
                context = context
            )
        }

        requireView().findViewById<TutorWrongQuestionFlowBar>(R.id.x7)
            .updateEntranceVisibility(has1v1Entrance, hasSimilarEntrance)
    }

    /**
     * True for any user who is not PARENT when showAnalysis is false. A missing account service
     * also counts as not PARENT.
     */
    private fun isParentHidden(): Boolean {
        return getService<AccountService>()?.getUserStatus() != UserState.PARENT && !showAnalysis
    }

    /**
     * On a mark toggle, it logs "follow" or "unfollow" and saves only the Mark option with the new
     * value. Null pieceId and subject are defaulted as in initStemView.
     */
    private fun initLabelContainer() {
        ALog.i(TAG, "initLabelContainer. extraInfo:${getExtraInfo()}.")
        view?.findViewById<WrongQuestionResultLabelContainer?>(R.id.rz)?.onMarkListener = WrongQuestionResultFragmentInitLabelContainer@{
            ALog.i(TAG, "onMarkClick isMark:$it. extraInfo:${getExtraInfo()}.")
            wrongQuestionVM.trackClickButton(
                extraMap = mutableMapOf<String, Any>().apply {
                    put("button_type", if (it) "follow" else "unfollow")
                },
                context = requireContext()
            )
            wrongQuestionVM.updateLabel(
                listOf(pieceId ?: 0L),
                questionPieceResultContent?.wrongQuestionContent?.bookId,
                Subject.findByValue(questionPieceResultContent?.wrongQuestionContent?.subject ?: 0)
                    ?: Subject.Unknown,
                questionPieceResultContent?.wrongQuestionContent?.grade,
                questionPieceResultContent?.wrongQuestionContent?.term,
                it,
                null,
                null,
                listOf(WrongQuestionTagPanelOptionType.Mark)
            )
        }
    }

    /**
     * Clicking the mask unmasks content and adds resultId to the shared searchIds, so a later
     * instance for the same result starts unmasked in initViews.
     */
    private fun initContentMask() {
        ALog.i(TAG, "initContentMask showContent:$showContent. extraInfo:${getExtraInfo()}.")
        view?.findViewById<QuestionShowAnswerView?>(R.id.apg)?.setOnClickListener {
            ALog.i(
                TAG,
                "show answer area click " +
                    "showContent:$showContent. extraInfo:${getExtraInfo()}."
            )
            wrongQuestionVM.trackClickButton(
                extraMap = mutableMapOf<String, Any>().apply {
                    put("button_type", "view_answer")
                },
                context = requireContext()
            )
            showContent(true)
            showContent = true
            resultId?.let { wrongQuestionVM.searchIds.add(it) }
            wrongQuestionVM.trackItemShowQuestion(requireContext(), pieceId, resultId)
        }
    }

    /**
     * Hides the mask and shows analysis exactly when show is true. The answer view also needs a
     * non-empty cached answer or an answer already in the view. The LinearLayout also needs
     * streaming to have ended and the user not to be parent-hidden.
     */
    fun showContent(show: Boolean) {
        ALog.i(TAG, "showContent show:$show. extraInfo:${getExtraInfo()}.")
        showContent = show
        view?.findViewById<QuestionShowAnswerView?>(R.id.apg)?.visibility = if (show) View.GONE else View.VISIBLE
        view?.findViewById<QuestionAnswerView?>(R.id.d9)?.visibility = if (show) {
            if (questionPieceResultContent?.answerContent?.answer.isNonEmpty() ||
                view?.findViewById<QuestionAnswerView?>(R.id.d9)?.hasAnswer() == true
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }
        view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.visibility = if (show) View.VISIBLE else View.GONE
        view?.findViewById<LinearLayout?>(R.id.wy)?.visibility = if (show && !isStreaming() && !isParentHidden()) View.VISIBLE else View.GONE
    }

    /**
     * Hides edit mode. The one-on-one click acts only when optType matches Entrance. Unlike
     * hasOneOnOneEntrance, it does not need a non-empty image URL.
     */
    private fun initFlowBar() {
        requireView().findViewById<TutorWrongQuestionFlowBar>(R.id.x7).apply {
            setEditModeVisible(false)
            onOneVOneEntranceClick = {
                ALog.i(
                    TAG,
                    "onOneVOneEntranceClick. extraInfo:${getExtraInfo()}."
                )
                val guideQaEntranceContent = questionPieceResultContent?.liveTutorEntranceContent?.guideQaEntranceContent
                val itemImgUrl = guideQaEntranceContent?.itemImgUrl ?: ""
                if (guideQaEntranceContent != null && guideQaEntranceContent.optType == OptType.Entrance.value) {
                    wrongQuestionVM.trackClickButton(
                        extraMap = hashMapOf<String, Any>().apply {
                            put("button_type", "guided_tutor")
                            put("click_position", EntranceStrategy.SteadyEntry.value)
                            put("guided_entry_text", guideQaEntranceContent.subTitle ?: "")
                        },
                        context = context
                    )
                    // FlowBarEntranceEmitter runs inside a lifecycleScope coroutine with this
                    // fragment, the entrance content and the image URL (empty if missing).
                    dispatchEvent {
                        FlowBarEntranceEmitter(this@WrongQuestionResultFragment, guideQaEntranceContent, itemImgUrl).launchEntranceEmit()
                    }
                }
            }
            // hasClickedSimilar is set before the scheme check, so it becomes true even when there
            // is no scheme to open.
            onSimilarEntranceClick = {
                ALog.i(
                    TAG,
                    "onSimilarEntranceClick. extraInfo:${getExtraInfo()}."
                )
                wrongQuestionVM.hasClickedSimilar = true
                val jumpScheme = questionPieceResultContent?.similarQuestionEntranceContent?.schema
                if (jumpScheme.isNonEmpty()) {
                    SmartRouter.buildRoute(context, jumpScheme).open()
                    wrongQuestionVM.trackClickButton(
                        extraMap = mutableMapOf<String, Any>().apply {
                            put("button_type", "similar_problem")
                        },
                        context = context
                    )
                } else {
                    ALog.i(
                        TAG,
                        "onSimilarEntranceClick jumpScheme is null. extraInfo:${getExtraInfo()}."
                    )
                }
            }
        }
    }

    /**
     * selectTextInfos is read once here, so the controller gets the text views that exist during
     * initViews. Selected text is reported from a lifecycleScope coroutine.
     */
    private fun initTextSelect() {
        textSelectAbility = context?.let {
            QuotePopupController(it, selectTextInfos)
        }
        textSelectAbility?.setListener(object : TextResultListener {
            override fun onResult(s: String) {
                ALog.i(
                    TAG,
                    "text select click onReport, input:$s. extraInfo:${getExtraInfo()}."
                )
                lifecycleScope.safeLaunch {
                    FeedbackReportCoroutine(s).runFeedbackReport()
                }
            }
        })
    }

    /**
     * Reads selectTextInfos again and makes each non-null text view selectable. Missing views are
     * skipped.
     */
    private fun bindTextSelectable() {
        if (textSelectAbility == null) {
            ALog.e(
                TAG,
                "textSelectAbility is null, can not bind text select ability. extraInfo:${getExtraInfo()}."
            )
            return
        }
        ALog.i(TAG, "bindTextSelectable start. extraInfo:${getExtraInfo()}.")
        selectTextInfos.forEach { selectTextInfo ->
            selectTextInfo.textView?.let {
                textSelectAbility?.setSelectable(it, true)
            }
        }
        ALog.i(TAG, "bindTextSelectable end. extraInfo:${getExtraInfo()}.")
    }

    /**
     * Sends the start event on the activity-shared streaming flow with similarId null. The emit
     * runs in a coroutine, after this method returns.
     */
    fun requestSSE() {
        ALog.i(TAG, "requestSSE extraInfo:${getExtraInfo()}.")
        lifecycleScope.safeLaunch {
            streamingVM.startEventFlow.emit(
                SSEStartEvent(
                    detectionId = detectionId,
                    pieceId = pieceId,
                    resultId = resultId,
                    similarId = null
                )
            )
        }
    }

    /**
     * LLMErr, NoContent and NotAIProblemSolving show a fixed error title with no retry loading.
     * Any other status, null included, hides the view.
     */
    fun showEmptyView(searchStatus: SearchStatus?) {
        ALog.i(
            TAG,
            "show empty view searchStatus:$searchStatus, extraInfo:${getExtraInfo()}."
        )
        if (listOf(
                SearchStatus.LLMErr,
                SearchStatus.NoContent,
                SearchStatus.NotAIProblemSolving
            ).contains(searchStatus)
        ) {
            view?.findViewById<TutorBaseEmptyView?>(R.id.ub)?.apply {
                show()
                setupTitleText("网络错误，请稍后重试")
                updateStatus(LoadResult.ERROR_NO_LOADING)
                setupDetailText("")
            }
        } else {
            view?.findViewById<TutorBaseEmptyView?>(R.id.ub)?.hide()
        }
    }

    /**
     * Skips verification for a PARENT user or when settings do not require it. A missing account
     * service counts as not PARENT.
     */
    private fun shouldSkipVerify(): Boolean {
        return getService<AccountService>()?.getUserStatus() == UserState.PARENT || !needVerify
    }

    /**
     * Answer parent mode and analysis visibility both depend on user status, so a change redraws
     * both from the cached content.
     */
    private val userStateObserver = object : UserStateListener {
        override fun onUserStateChanged(state: UserState) {
            ALog.i(
                TAG,
                "onUserStateChange, state:$state. extraInfo:${getExtraInfo()}."
            )
            setAnswerContent()
            setAnalysisContent()
        }
    }

    /**
     * Returns at once. The block runs later in lifecycleScope, so callers cannot rely on the emit
     * being done when this returns.
     */
    fun dispatchEvent(block: suspend () -> Unit) {
        lifecycleScope.safeLaunch {
            block()
        }
    }

    /**
     * Widens the scroll view by 32dp in both orientations on top of the Normal widths. The other
     * two views get only margin adjustment.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.n7)
        val availableList = arrayListOf<PadViewConfig>()
        availableList += PadViewConfig(
            viewId = scrollView.id,
            adapterType = PadAdapterType.Normal().apply {
                changeWidth(
                    landscape = this.landscapeWidth() + 32.dpToPx(),
                    portrait = this.portraitWidth() + 32.dpToPx()
                )
            }
        )
        availableList += PadViewConfig(
            viewId = requireView().findViewById<View>(R.id.g4).id,
            adjustType = PadAdjustType.MARGIN
        )
        val flowBar = requireView().findViewById<TutorWrongQuestionFlowBar>(R.id.x7)
        // The flow bar's margin is adjusted.
        availableList += PadViewConfig(
            viewId = flowBar.id,
            adjustType = PadAdjustType.MARGIN
        )

        return availableList
    }

    companion object {
        private const val TAG = "[wrong_question][result_fragment]"
    }
}
