/*
 * Shows a single wrong-question result (stem, answer, analysis, note, labels, feedback and
 * entrance bar) for the detection, piece and result ids passed in the fragment arguments.
 * onPageCreated asks the activity-scoped StreamingVM to start a stream, and the infoFlow
 * collectors in initData pass each BaseInfo whose resultId matches this page to handleResultInfo.
 * Some kinds are re-emitted on the fragment's own QuestionResultV3VM flows, whose collectors
 * update the views. A WholeResult instead re-reads everything from resultContent() and redraws
 * each area. Revealing the masked answer is remembered in WrongQuestionVM.searchIds, so a rebuilt
 * page for the same result starts revealed.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.common.card.feedback.QuestionResultFeedbackView
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.json.putAll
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
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionShowAnswerView
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.bytedance.edu.tutor.solution.wrongquestion.widget.TutorWrongBookDetailNoteDisplayView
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
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import com.bytedance.router.Router
import com.edu.k12.hippo.model.kotlin.Image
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
import hippo.api.turing.question_search.detection.kotlin.KnowledgePoint
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceResultContent
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionNoteContent
import hippo.message.ai_tutor_im.message.kotlin.OptType
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import org.json.JSONObject

class WrongQuestionResultFragmentV2 : BaseFragment() {
    /**
     * These ids come from the arguments in onCreate; Bundle.getLong and getInt return 0 for a
     * missing key, so after onCreate they are never null but may be 0.
     */
    var detectionId: Long? = null
    var resultId: Long? = null
    var pieceId: Long? = null
    /**
     * Whether the answer area has been revealed; updateShowContent keeps the mask and content
     * visibility in step with it, and setAnalysisContent and renderAfterStreamingEnd only show
     * their views when it is true.
     */
    var showContent = false
    var timestamp = 0L
    private var position: Int? = null

    /**
     * 文字划词
     */
    private var textSelectController: QuotePopupController? = null
    /**
     * The ownerProducer of requireActivity() scopes WrongQuestionVM, StreamingVM and
     * BaseSolutionVM to the activity, so every result fragment in that activity shares them; this
     * is why incoming stream data is filtered by resultId or pieceId.
     */
    val wrongQuestionVm by viewModels<WrongQuestionVM>({ requireActivity() })
    /**
     * Scoped to this fragment alone, so its flows and streamingStatus belong to this one result
     * and start fresh for each new fragment instance.
     */
    val resultVm by viewModels<QuestionResultV3VM>()
    val streamingVm by viewModels<StreamingVM>({ requireActivity() })
    val solutionVm by viewModels<BaseSolutionVM>({ requireActivity() })
    val orientationVm by activityViewModels<OrientationAdaptVM>()
    var answerDisplayTypes = mutableSetOf<AnswerDisplayType>()
    /**
     * Built on first use; when typing V2 is enabled its typingLocalSource is registered under this
     * resultId and the whole object is bound as resultVm's data source in initDataState.
     */
    val rhythmDependencies by lazy { WrongQuestionResultFragmentV2SolutionV3ModelFactory() }
    private val settingsData =
        SettingsManager.getSettings(TutorSearchSettings::class.java).settingsData
    /**
     * With no settings data this is false, so isParentOrNoVerify() returns true for every user and
     * the analysis is not height-limited.
     */
    private val wrongBookNeedVerify = settingsData?.wrongBookNeedVerify ?: false
    /**
     * Defaults to true when settings are missing; it lifts the analysis height limit and, through
     * shouldHideFeedback, keeps the feedback area allowed.
     */
    val showAnalysis = settingsData?.wrongBookShowAnalysis ?: true
    val imageRenderCallback by lazy { ImageRenderCallback(this) }
    /**
     * One reusable Rect for the scroll listener, so each scroll event does not allocate a new one.
     */
    private val visibleRect = Rect()
    /**
     * Passed to the note editor as its result callback; it writes the edited text and images into
     * the object that resultContent() returns and then redraws the note view.
     */
    val editCallback: (finalText: String, finalImageList: List<Image>) -> Unit =
        { finalText, finalImageList ->
            ALog.i(
                TAG,
                "editPageCallback. finalText:$finalText, finalImageList:$finalImageList, extraInfo:${extraInfo()}"
            )
            if (resultContent()?.wrongQuestionContent == null) {
                ALog.i(TAG, "editPageCallback. wrong content is null.")
            } else {
                // A result that never had a note gets an empty WrongQuestionNoteContent first, so
                // the following let block has something to write into.
                if (resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent == null) {
                    resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent =
                        WrongQuestionNoteContent()
                }
                resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent?.let {
                    it.text = finalText
                    it.images = finalImageList.toMutableList()
                }
                // Rebuilds the note view from the updated content; setNoteContent also hides the
                // view again if both text and images are now empty.
                setNoteContent()
            }
        }
    /**
     * Does nothing unless typing V2 is enabled; otherwise on each scroll it turns the answer
     * view's typewriter on while any part of that view is on screen and off when it is scrolled
     * fully away.
     */
    private val scrollListener =
        NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            kotlin.run {
                if (!solutionVm.isTypingV2Enabled()) return@run
                val answerView = view?.findViewById<QuestionAnswerView>(R.id.d9)
                // getGlobalVisibleRect returns true when any part of the view is visible; a
                // missing view gives false, which switches the typewriter off.
                val isAnswerVisible =
                    answerView?.getGlobalVisibleRect(this@WrongQuestionResultFragmentV2.visibleRect)
                        ?: false
                view?.findViewById<QuestionAnswerView>(R.id.d9)
                    ?.setTypewriterActive(isAnswerVisible)
                ALog.d(TAG, "scroll,答案是否可见：$isAnswerVisible")
            }
        }

    /**
     * Answer and analysis visibility depend on isParentOrNoVerify(), which reads the current user
     * status, so both are rebuilt whenever the account state changes.
     */
    private val userStateListener = object : UserStateListener {
        override fun onUserStateChanged(state: UserState) {
            ALog.i(TAG, "onUserStateChange, state:$state. extraInfo:${extraInfo()}.")
            setAnswerContent()
            setAnalysisContent()
        }
    }

    companion object {
        private const val TAG = "[wrong_question][result_fragment_v2]"
    }

    /**
     * Every renderer reads the result through here rather than caching it, so each call sees the
     * current content WrongQuestionVM holds for resultId, or null if it has none.
     */
    fun resultContent(): QuestionPieceResultContent? =
        wrongQuestionVm.getResultContent(resultId)

    override fun onCreate(savedInstanceState: Bundle?) {
        ALog.i(TAG, "onCreate start.")
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was created without arguments, so callers must
        // always supply a Bundle.
        val bundle = requireArguments()
        detectionId = bundle.getLong("detection_id")
        pieceId = bundle.getLong("piece_id")
        resultId = bundle.getLong("result_id")
        position = bundle.getInt("position")
        ALog.i(TAG, "onCreate end extraInfo:${extraInfo()}.")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        ALog.i(TAG, "onCreateView start. extraInfo:${extraInfo()}.")
        val view: View = inflater.inflate(getLayoutId(), container, false).wrapWithFixLayout()
        ALog.i(TAG, "onCreateView end. extraInfo:${extraInfo()}.")
        return view
    }

    override fun getLayoutId(): Int = R.layout.fragment_wrong_question_new_result_v2

    override fun initViews() {
        ALog.i(TAG, "initView start. extraInfo:${extraInfo()}.")
        super.initViews()

        // The listener only has an effect when typing V2 is enabled; see scrollListener.
        val nestedScrollView = view?.findViewById<NestedScrollView>(R.id.n7)
        nestedScrollView?.apply {
            setOnScrollChangeListener(scrollListener)
        }

        // Paired with the unregister call in onDestroyView, so the listener only lives as long as
        // this view.
        getService(AccountService::class)?.registerUserStateChangeObserver(userStateListener)
        wrongQuestionVm.submitFeedback(
            FeedbackType.WrongQuestion, ResourceType.Question, pieceId, resultId
        )
        this@WrongQuestionResultFragmentV2.setOnStemModeChangedListener()
        setNoteContentBindings()
        initAnalysisConfig()
        initLabelContainer()
        initContentMask()
        initTextSelect()
        initFlowBarListeners()
        // searchIds lives in the activity-scoped VM, so a result revealed earlier is shown
        // unmasked again when its fragment is rebuilt.
        this@WrongQuestionResultFragmentV2.showContent =
            wrongQuestionVm.searchIds.contains(resultId)
        this@WrongQuestionResultFragmentV2.updateShowContent(this@WrongQuestionResultFragmentV2.showContent)

        view?.findViewById<TutorBaseEmptyView>(R.id.ub)?.apply {
            // The placeholder is sized from the screen width: for example, if the screen is 1080px
            // wide and 100dp converts to 300px, the height is 780px.
            setHeight(height = ScreenUtils.getScreenWidth(context) - 100.dpToPx())
        }
        ALog.i(
            TAG,
            "initView end showContent:${this@WrongQuestionResultFragmentV2.showContent}. extraInfo:${extraInfo()}."
        )
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        ALog.i(TAG, "initData start. extraInfo:${extraInfo()}.")
        super.onPageCreated(savedInstanceState)
        // The placeholder starts in the loading state before the stream is requested;
        // showEmptyView later either hides it or switches it to the error state.
        view?.findViewById<TutorBaseEmptyView>(R.id.ub)?.apply {
            setCustomEmptyImageIcon(R.drawable.image_placeholder)
            show()
            updateStatus(LoadResult.START_LOAD)
            setupDetailText("")
        }
        // The typing data source is registered before the stream start event is emitted in
        // requestSSE.
        initDataState()
        requestSSE()
        ALog.i(TAG, "initData end. extraInfo:${extraInfo()}.")
    }

    private fun initDataState() {
        // With typing V2 off, nothing is registered and resultVm keeps its own data source.
        if (solutionVm.isTypingV2Enabled()) {
            resultId?.let {
                solutionVm.typingSourceMap[it] = rhythmDependencies.typingLocalSource
            }
            // 更新数据源
            resultVm.bindDataSource(rhythmDependencies)
        }
    }

    override fun initData() {
        ALog.i(TAG, "initObservers start. extraInfo:${extraInfo()}.")
        lifecycleScope.launchSafely {
            // Any error event from the shared stream turns this page into the error placeholder,
            // whatever result the error was for, because LLMErr is one of the statuses
            // showEmptyView shows.
            streamingVm.errorEventFlow.collect {
                showEmptyView(SearchStatus.LLMErr)
            }
        }
        lifecycleScope.launchSafely {
            // The infoFlow carries results for all pages; handleResultInfo drops those whose
            // resultId is not this one.
            streamingVm.infoFlow.collect {
                this@WrongQuestionResultFragmentV2.handleResultInfo(it)
            }
        }
        lifecycleScope.launchSafely {
            // Only a changed BaseContentInfo triggers a refresh, and the status shown is read from
            // resultContent() instead of from the emitted value.
            resultVm.baseContentInfoFlow.distinctUntilChanged().collect {
                this@WrongQuestionResultFragmentV2.showEmptyView(resultContent()?.baseContent?.searchStatus)
            }
        }
        lifecycleScope.launchSafely {
            resultVm.wrongQuestionStemInfoFlow.collect {
                view?.findViewById<WrongQuestionStemView>(R.id.ax8)?.setStemInfo(it)
            }
        }
        lifecycleScope.launchSafely {
            wrongQuestionVm.pieceIdFlow.collect {
                // pieceIdFlow is shared across the activity and carries the edited question's
                // pieceId. Only the matching result refreshes its stem here.
                if (it == pieceId) this@WrongQuestionResultFragmentV2.setStemContent()
            }
        }
        lifecycleScope.launchSafely {
            // distinctUntilChanged skips an AnswerInfo equal to the previous one, so a repeated
            // setAnswerContent with unchanged data does not redraw the answer view.
            resultVm.answerInfoFlow.distinctUntilChanged().collect {
                view?.findViewById<QuestionAnswerView>(R.id.d9)?.updateAnswer(it, onAnswerModuleVisible = {}, retakeBlock = {})
            }
        }
        lifecycleScope.launchSafely {
            resultVm.analysisInfoFlow.collect {
                view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.setAnalysisContent(it)
            }
        }
        lifecycleScope.launchSafely {
            // The markdown width is recomputed on every orientation change with the same rule
            // initAnalysisConfig uses: current screen width minus 40dp.
            orientationVm.orientationFlow.collect {
                view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.setStreamingMarkdownContentMaxWidth(
                    ScreenUtils2.getScreenWidth() - 40.dpToPx())
            }
        }
        ALog.i(TAG, "initObservers end. extraInfo:${extraInfo()}.")
    }

    override fun onResume() {
        ALog.i(TAG, "onResume start, extraInfo:${extraInfo()}.")
        super.onResume()

        // Exposure is tracked on every resume, and also from setStemContent and the reveal click.
        wrongQuestionVm.trackItemShowQuestion(
            requireContext(), pieceId, resultId
        )
        // Labels are reapplied on each resume from the current resultContent(), but only when
        // wrongQuestionContent exists; a missing mark is treated as false.
        if (resultContent()?.wrongQuestionContent != null) {
            setLabelContent(
                resultContent()?.wrongQuestionContent?.bookId,
                resultContent()?.wrongQuestionContent?.subject,
                resultContent()?.wrongQuestionContent?.grade,
                resultContent()?.wrongQuestionContent?.term,
                resultContent()?.wrongQuestionContent?.mark ?: false,
                resultContent()?.wrongQuestionContent?.turingTagList,
                resultContent()?.wrongQuestionContent?.knowledgePointInfo
            )
        }
        ALog.i(TAG, "onResume end, extraInfo:${extraInfo()}.")
    }

    override fun onPause() {
        ALog.i(TAG, "onPause start. extraInfo:${extraInfo()}.")
        super.onPause()
        ALog.i(TAG, "onPause end. extraInfo:${extraInfo()}.")
    }

    override fun onDestroyView() {
        ALog.i(TAG, "onDestroyView start. extraInfo:${extraInfo()}.")
        // Views are cleared and the observer removed before super.onDestroyView(), while the view
        // is still attached.
        view?.findViewById<QuestionAnswerView>(R.id.d9)?.clearAnswerContent()
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.recycle()
        getService(AccountService::class)?.unRegisterUserStateChangeObserver(userStateListener)
        super.onDestroyView()
        ALog.i(TAG, "onDestroyView end. extraInfo:${extraInfo()}.")
    }

    private fun setOnStemModeChangedListener() {
        // On a switch between text and image stem, it tracks the click, sends a bridge event
        // carrying the piece id, the mode value and the stem text and image URL (empty strings
        // when missing), and saves the mode as a label update limited to StemDisplayType.
        view?.findViewById<WrongQuestionStemView>(R.id.ax8)?.setOnStemModeChangedListener {
            ALog.i(TAG, "on steam mode changed it:${it}. extraInfo:${extraInfo()}.")
            // 切换文本/图片题干埋点
            wrongQuestionVm.trackClickButton(mutableMapOf<String, Any>().apply {
                put(
                    "button_type",
                    if (it == StemDisplayType.Text) "use_text" else "use_image"
                )
            }, requireContext())
            // A null subject falls back to 0 and then to Subject.Unknown when findByValue has no
            // match; a null pieceId is sent to updateLabel as 0.
            WrongQuestionSwitchTitleJSBEvent(
                pieceId.toString(),
                it.value,
                resultContent()?.wrongQuestionContent?.wrongQuestionStem ?: "",
                resultContent()?.wrongQuestionContent?.wrongQuestionStemUrl?.imageUrl ?: ""
            ).send()

            // 更新题干标签
            wrongQuestionVm.updateLabel(
                listOf(pieceId ?: 0L),
                resultContent()?.wrongQuestionContent?.bookId,
                Subject.findByValue(
                    resultContent()?.wrongQuestionContent?.subject ?: 0
                ) ?: Subject.Unknown,
                resultContent()?.wrongQuestionContent?.grade,
                resultContent()?.wrongQuestionContent?.term,
                resultContent()?.wrongQuestionContent?.mark,
                null,
                it.value,
                listOf(
                    WrongQuestionTagPanelOptionType.StemDisplayType,
                )
            )
        }
    }

    private fun setNoteContentBindings() {
        // Editing from the note view opens the same editor as the flow bar's edit button,
        // prefilled with the current note and finished through editCallback.
        val noteView =
            view?.findViewById<TutorWrongBookDetailNoteDisplayView>(R.id.abd)
        noteView?.onClickEdit = {
            wrongQuestionVm.openNoteEdit(
                requireContext(),
                resultContent()?.wrongQuestionContent?.turingTagList ?: listOf(),
                pieceId ?: 0L,
                resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent?.text ?: "",
                resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent?.images
                    ?: listOf(),
                editCallback
            )
        }
        // Only the image URLs are passed to the viewer, which opens at the tapped index.
        noteView?.onSelectImage = { images, index, _ ->
            ImageViewerLauncher
                .openWithBackground(
                    images.map { image -> image.imageUrl },
                    null,
                    null,
                    null,
                    requireContext(),
                    index,
                    true,
                    false,
                    false
                )
        }

    }

    private fun initAnalysisConfig() {
        ALog.i(TAG, "initAnalysisConfig start. extraInfo:${extraInfo()}.")
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
            // The taskId is the resultId text followed by the session id, built the same way for
            // bindTypingServices below, so both refer to the same task.
            bindContent(
                contentType = AnalysisContentType.ANALYSIS_ONLY,
                taskId = (resultId?.toString() ?: "") + solutionVm.sessionId,
                msgUUID = resultId?.toString(),
                type = CardStreamingType.ONLY_STREAMING,
                isStreaming = isStreamingNotEnded(),
                formatType = wrongQuestionVm.getAnalysisFormat(resultId)
                    ?: AnalysisFormatType.AnalysisFormatType_Old,
                llmImageRetryConfig = imageRenderCallback
            )
            // In typing V2 mode the quick analysis service is given a fixed input text and bound
            // to the widget with the same task id and format.
            if (solutionVm.isTypingV2Enabled()) {
                resultVm.getQuicklyAnalysisService().setInputText("quicklyAnalysis-WrongBook")
                bindTypingServices(
                    resultVm.getQuicklyAnalysisService(),
                    null,
                    (resultId?.toString() ?: "") + solutionVm.sessionId,
                    wrongQuestionVm.getAnalysisFormat(resultId)
                        ?: AnalysisFormatType.AnalysisFormatType_Old,
                    imageRenderCallback,
                    true
                )
            }
            // 0 is passed when the analysis may show in full; otherwise it is limited to 126dp.
            // With default settings (no verify, showAnalysis true) this is 0.
            maxHeight = if (isParentOrNoVerify() || showAnalysis) 0 else 126.dpToPx()
            // Heavy mode is on only when the analysis title exactly equals the fixed title text;
            // setAnalysisContent reuses this flag when it updates the title.
            heavyMode = resultContent()?.analysisContent?.analysisTitle == "AI解答"
            updateTitleVisibility(heavyMode, true, isStreamingNotEnded())
            setStreamingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - 40.dpToPx())
            // The parser starts in the not-done state; setAnalysisContent switches it to done once
            // the content status reaches END.
            updateParserState(streamingDone = false, isWrongbook = true)
            setGoToIdentifyCallback(WrongQuestionResultFragmentV2LaunchParentVerify(this))
        }
        ALog.i(TAG, "initAnalysisConfig end. extraInfo:${extraInfo()}.")
    }

    fun hasAnswerContent(): Boolean {
        // True when the answer or its title is non-empty, or when the display type is anything but
        // Unknown; false when there is no answer content at all.
        return resultContent()?.answerContent?.let {
            it.answer.isNonEmpty() || it.answerTitle.isNonEmpty() || it.answerDisplayType != AnswerDisplayType.AnswerDisplayType_Unknown
        } ?: false
    }

    /**
     * Any status other than END's value counts as not ended, including a missing status for this
     * result.
     */
    fun isStreamingNotEnded(): Boolean =
        wrongQuestionVm.getContentStatus(resultId) != StreamingStatus.END.value

    fun handleResultInfo(info: BaseInfo?) {
        ALog.i(TAG, "handleResultInfo start, extraInfo:${extraInfo()}, info:${info?.javaClass}.")
        // The shared stream carries results for other pages; info without a resultId or for
        // another result is ignored.
        if (info == null || info.resultId == null || info.resultId != resultId) return
        // A detached fragment has no lifecycle to update views in, so late info is dropped.
        if (!isAdded) return
        // Stem, base content and analysis are re-emitted on resultVm's flows for their collectors;
        // answer status goes through updateAnswerStatus first, and a WholeResult triggers a full
        // redraw from resultContent().
        when (info) {
            is BaseContentInfo -> {
                safeLaunch {
                    resultVm.baseContentInfoFlow.emit(info)
                }
            }

            is WrongQuestionStemInfo -> {
                safeLaunch {
                    resultVm.wrongQuestionStemInfoFlow.emit(info)
                }
            }

            is AnswerStatusInfo -> {
                this@WrongQuestionResultFragmentV2.updateAnswerStatus(info)
            }

            is AnalysisInfo -> {
                safeLaunch {
                    resultVm.analysisInfoFlow.emit(info)
                }
            }

            is WholeResult -> {
                this@WrongQuestionResultFragmentV2.setWholeResult()
            }
        }
        ALog.i(TAG, "handleResultInfo end, extraInfo:${extraInfo()}, info:${info.javaClass}.")
    }

    private fun setWholeResult() {
        ALog.i(TAG, "setWholeResult start, extraInfo:${extraInfo()}.")
        if (!isAdded) {
            ALog.i(TAG, "setWholeResult end, extraInfo:${extraInfo()}, isAdded:${false}.")
            return
        }
        // Redraw order: placeholder state from the search status, then stem, answer, analysis,
        // note and finally the entrance bar.
        val searchStatus = resultContent()?.baseContent?.searchStatus
        this@WrongQuestionResultFragmentV2.showEmptyView(searchStatus)
        setStemContent()
        setAnswerContent()
        setAnalysisContent()
        setNoteContent()
        updateFlowBar()
        ALog.i(TAG, "setWholeResult end, extraInfo:${extraInfo()}.")
    }

    private fun setStemContent() {
        ALog.i(TAG, "setStemContent start. extraInfo:${extraInfo()}.")
        // The stem view is set directly here rather than through resultVm's stem flow; pieceIdFlow
        // edits also arrive here.
        val stemInfo =
            WrongQuestionStemInfo(
                resultId, pieceId, resultContent()?.wrongQuestionContent
            )
        view?.findViewById<WrongQuestionStemView>(R.id.ax8)?.setStemInfo(stemInfo)
        // The pending scene trace is finished once and defaultIndex cleared, so later stem renders
        // in any fragment sharing solutionVm do not finish it again until it is set anew.
        solutionVm.defaultIndex?.let {
            SceneTraceManager.finishTrace(it, WrongQuestionResultFragmentV2SceneFinishParams)
            solutionVm.defaultIndex = null
        }
        this@WrongQuestionResultFragmentV2.setLabelContent(
            resultContent()?.wrongQuestionContent?.bookId,
            resultContent()?.wrongQuestionContent?.subject,
            resultContent()?.wrongQuestionContent?.grade,
            resultContent()?.wrongQuestionContent?.term,
            resultContent()?.wrongQuestionContent?.mark ?: false,
            resultContent()?.wrongQuestionContent?.turingTagList,
            resultContent()?.wrongQuestionContent?.knowledgePointInfo
        )
        wrongQuestionVm.trackItemShowQuestion(
            requireContext(), pieceId, resultId
        )
        ALog.i(TAG, "setStemContent end. extraInfo:${extraInfo()}.")
    }

    fun setLabelContent(
        bookId: Long?,
        subject: Int?,
        grade: Int?,
        term: Int?,
        isMark: Boolean?,
        tags: List<TuringTag>?,
        knowledges: List<KnowledgePoint>?,
    ) {
        ALog.i(
            TAG,
            "setLabelContent start bookId:$bookId, grade:$grade, term:$term, isMark:$isMark, tags:$tags. extraInfo:${extraInfo()}."
        )
        // Only tag ids are kept, with nulls removed, and the full user tags are looked up again by
        // id. For example, tags with ids 3 and null become a lookup of [3].
        val turningTagCollection = tags?.map { it.turingTagId } ?: emptyList()
        val tagList =
            WrongQuestionLabelManager.getUserTuringTagsByIds(turningTagCollection.filterNotNull())
        // Knowledge points are turned into TuringTag objects with their id and name, so the label
        // container takes one list.
        val knowledgeList =
            knowledges?.map { knowledge ->
                TuringTag(
                    turingTagId = knowledge.id,
                    name = knowledge.name
                )
            } ?: emptyList()
        // User tags come first, then knowledge points; empty inputs give an empty list and the
        // container still gets the other fields.
        this@WrongQuestionResultFragmentV2.view?.findViewById<WrongQuestionResultLabelContainer>(R.id.xm)
            ?.setLabels(bookId, subject, grade, term, isMark, tagList + knowledgeList)
        ALog.i(TAG, "setLabelContent end. extraInfo:${extraInfo()}.")
    }

    fun setAnswerContent() {
        ALog.i(TAG, "setAnswerContent start. extraInfo:${extraInfo()}.")
        val isAnswerNotNull =
            resultContent()?.answerContent?.answer.isNonEmpty()
        // A missing display type is derived from the answer: non-empty gives Success, otherwise
        // Unknown.
        var displayType = resultContent()?.answerContent?.answerDisplayType ?: if (isAnswerNotNull)
            AnswerDisplayType.AnswerDisplayType_Success else AnswerDisplayType.AnswerDisplayType_Unknown

        // An empty answer still marked Loading is shown as Success so it does not wait forever.
        // Traces: "x" with no type gives Success; empty with Loading gives Success; empty with
        // Unknown stays Unknown.
        displayType = if (!isAnswerNotNull && displayType == AnswerDisplayType.AnswerDisplayType_Loading)
            AnswerDisplayType.AnswerDisplayType_Success else displayType
        // A non-empty answer is sent as END, otherwise as INIT.
        val answerInfo = buildAnswerInfo(
            resultId,
            resultContent()?.answerContent?.answer,
            resultContent()?.answerContent?.answerTitle,
            displayType,
            if (isAnswerNotNull) StreamingStatus.END else StreamingStatus.INIT
        )
        // Resetting to INIT lets the next STREAMING status from updateAnswerStatus be emitted
        // again.
        resultVm.streamingStatus = StreamingStatus.INIT
        safeLaunch {
            resultVm.answerInfoFlow.emit(answerInfo)
        }
        ALog.i(TAG, "setAnswerContent end. extraInfo:${extraInfo()}.")
    }

    private fun updateAnswerStatus(info: AnswerStatusInfo) {
        ALog.i(TAG, "updateAnswerStatus start info:${info}. extraInfo:${extraInfo()}.")
        val isStreaming = info.streamStatus == StreamingStatus.STREAMING
        val answerInfo = buildAnswerInfo(
            info.resultId,
            info.answerContent,
            info.answerTitle,
            info.answerDisplayType,
            info.streamStatus
        )
        ALog.i(
            TAG,
            "updateAnswerStatus isStreaming:$isStreaming, resultVM.answerStreamStatus:${resultVm.streamingStatus}. extraInfo:${extraInfo()}."
        )
        // Only the first STREAMING update after a non-streaming state is emitted; later ones are
        // skipped. Trace: INIT, then STREAMING (emitted), STREAMING (skipped), END (emitted).
        if (isStreaming && resultVm.streamingStatus == StreamingStatus.STREAMING) return
        resultVm.streamingStatus = info.streamStatus
        safeLaunch {
            resultVm.answerInfoFlow.emit(answerInfo)
        }
        ALog.i(TAG, "updateAnswerStatus end. extraInfo:${extraInfo()}.")
    }

    private fun buildAnswerInfo(
        resultId: Long?,
        answer: String?,
        answerTitle: String?,
        answerDisplayType: AnswerDisplayType?,
        streamStatus: StreamingStatus
    ): AnswerInfo {
        // The value passed in AnswerInfo's seventh position is the wrong-question stem text, read
        // from resultContent().
        val answerContent = resultContent()?.wrongQuestionContent?.wrongQuestionStem
        val isParentOrNoVerify = isParentOrNoVerify()
        // ReShoot is shown as SeeAnalysis; a null type becomes Unknown below.
        var displayType =
            if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot) {
                AnswerDisplayType.AnswerDisplayType_SeeAnalysis
            } else {
                answerDisplayType
            }
        val isStreaming = streamStatus == StreamingStatus.STREAMING
        // The answer's stream key is the resultId text, then the session id, then the ANSWER SSE
        // type value.
        return AnswerInfo(
            resultId,
            null,
            answer,
            answerTitle,
            null,
            null,
            answerContent,
            false,
            isParentOrNoVerify,
            true,
            false,
            displayType ?: AnswerDisplayType.AnswerDisplayType_Unknown,
            isStreaming,
            resultId
                .toString() + solutionVm.sessionId + SSEType.ANSWER.value,
            wrongQuestionVm.getAnalysisFormat(resultId)
                ?: AnalysisFormatType.AnalysisFormatType_Old,
            streamStatus,
            solutionVm.getSubQuestionRect(pieceId)
        )
    }

    fun setAnalysisContent() {
        ALog.i(TAG, "setAnalysisContent start. extraInfo:${extraInfo()}.")
        val isStreamingEnded = !isStreamingNotEnded()
        val analysis = resultContent()?.analysisContent?.analysis
        // If no content status exists for this result, END's value is passed to the widget.
        val analysisInfo = AnalysisInfo(
            resultId,
            null,
            solutionVm.sessionId,
            resultContent()?.analysisContent,
            resultContent()?.thinkContent,
            (isParentOrNoVerify() || showAnalysis),
            wrongQuestionVm.getContentStatus(resultId)
                ?: StreamingStatus.END.value
        )
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
            updateMarkdownConfig(
                wrongQuestionVm.getAnalysisFormat(resultId)
                    ?: AnalysisFormatType.AnalysisFormatType_Old,
                imageRenderCallback
            )
        }
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
            updateTitleVisibility(heavyMode, true, isStreamingNotEnded())
        }
        // Text selection, the final analysis content, typing text and the feedback area are only
        // set up once the status is END; before that, only the parser state is kept at not done.
        if (isStreamingEnded) {
            bindTextSelectable()
            view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
                // Shows the analysis only when it has text and the answer is revealed, narrowing
                // the show-all rule in updateShowContent.
                visibility =
                    if (!analysis.isNullOrEmpty() && showContent) View.VISIBLE else View.GONE
            }
            view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
                updateParserState(streamingDone = true, isWrongbook = true)
            }
            view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
                setAnalysisContent(analysisInfo)
            }
            if (solutionVm.isTypingV2Enabled()) {
                // In typing V2 mode the full analysis text (empty when missing) is handed to the
                // local typing source.
                rhythmDependencies.typingLocalSource.setText(analysis ?: "")
            }
            renderAfterStreamingEnd()
        } else {
            view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
                updateParserState(streamingDone = false, isWrongbook = true)
            }
        }
        ALog.i(TAG, "setAnalysisContent end. extraInfo:${extraInfo()}.")
    }

    private fun renderAfterStreamingEnd() {
        ALog.i(TAG, "renderAfterStreamingEnd start. extraInfo:${extraInfo()}.")
        view?.findViewById<LinearLayout>(R.id.wy)?.apply {
            // The feedback area needs both the answer revealed and shouldHideFeedback() false.
            visibility = if (!shouldHideFeedback() && showContent) View.VISIBLE else View.GONE
        }
        view?.findViewById<QuestionResultFeedbackView>(R.id.w6)?.apply {
            // Binds the feedback view for this result and piece and turns its show and click
            // callbacks into tracking events.
            bind(
                resultId,
                pieceId,
                solutionVm.detectionType,
                "paisou_feedback_root_feedback_node_id",
                object : QuestionResultFeedbackView.FeedbackTrackListener {
                    override fun onTrackCardShow(itemType: String, paramCustom: Map<String, Any>) {
                        // The custom params are copied into a JSON object, and the item or button
                        // type is added last, so it replaces any same-named key in paramCustom.
                        val param = JSONObject()
                        param.putAll(paramCustom)
                        param.put("item_type", itemType)
                        TutorEventTracker.trackEvent(
                            "item_show",
                            param,
                            context = this@WrongQuestionResultFragmentV2.context
                        )
                    }

                    override fun onTrackCardClick(buttonType: String, paramCustom: Map<String, Any>) {
                        val param = JSONObject()
                        param.putAll(paramCustom)
                        param.put("button_type", buttonType)
                        TutorEventTracker.trackEvent(
                            "click_button",
                            param,
                            context = this@WrongQuestionResultFragmentV2.context
                        )
                    }

                })
        }
        ALog.i(TAG, "renderAfterStreamingEnd end. extraInfo:${extraInfo()}.")
    }

    fun setNoteContent() {
        ALog.i(TAG, "setNoteContent start. extraInfo:${extraInfo()}.")
        val noteData =
            resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent
        // A result without a note leaves the note view untouched.
        if (noteData == null) {
            ALog.i(TAG, "setNoteContent noteData is null, extraInfo:${extraInfo()}.")
            return
        }
        view?.findViewById<TutorWrongBookDetailNoteDisplayView>(R.id.abd)
            ?.updateWithNoteInfo(noteData.let {
                TutorWrongBookDetailNoteDisplayView.NoteInfo(
                    text = it.text ?: "",
                    images = it.images?.toMutableList() ?: listOf()
                )
            })
        view?.findViewById<TutorWrongBookDetailNoteDisplayView>(R.id.abd)?.apply {
            // The note stays hidden when both text and images are empty or missing, and is shown
            // otherwise.
            visibility =
                if (noteData.text.isNullOrEmpty() && noteData.images.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        ALog.i(TAG, "setNoteContent end. extraInfo:${extraInfo()}.")
    }

    private fun hasOneOnOneEntrance(): Boolean {
        val info =
            TutorItemEntranceInfo(
                resultId,
                entranceContent = resultContent()?.liveTutorEntranceContent
            )
        // The one-on-one entrance counts only when its opt type is Entrance and it has a non-empty
        // item image URL.
        val entry = info.entranceContent?.guideQaEntranceContent?.itemImgUrl ?: ""
        val hasEntry =
            info.entranceContent?.guideQaEntranceContent?.optType == OptType.Entrance.value && entry.isNonEmpty()
        ALog.d(TAG, "hasOneOnOneEntrance hasEntry:$hasEntry, extraInfo:${extraInfo()}.")
        return hasEntry
    }

    private fun hasSimilarEntrance(): Boolean {
        val entrance = resultContent()?.similarQuestionEntranceContent
        // The similar-question entrance needs both the entrance content and a logged-in user; if
        // the account service is missing, isLogin is not true, so this returns false.
        return if (entrance != null && getService(AccountService::class)?.isLogin() == true) {
            ALog.i(
                TAG,
                "has similar entrance, entrance:$entrance, extraInfo:${extraInfo()}."
            )
            true
        } else {
            val isLogin = getService(AccountService::class)?.isLogin()
            ALog.i(
                TAG,
                "no similar entrance, entrance:$entrance, isLogin:$isLogin, extraInfo:${extraInfo()}."
            )
            false
        }
    }

    private fun updateFlowBar() {
        val hasSimilarEntrance = hasSimilarEntrance()
        // Each visible entrance is tracked as shown before the bar's visibility is updated.
        if (hasSimilarEntrance) {
            wrongQuestionVm.trackItemShow(mutableMapOf<String, Any>().apply {
                put("item_type", "similar_problem")
            }, context)
        }

        val hasOneOnOneEntrance = hasOneOnOneEntrance()
        if (hasOneOnOneEntrance) {
            val entranceContent =
                resultContent()?.liveTutorEntranceContent?.guideQaEntranceContent
            wrongQuestionVm.trackItemShow(
                HashMap<String, Any>().apply {
                    put("item_type", "guided_tutor")
                    put("show_position", EntranceStrategy.SteadyEntry.value)
                    put("guided_entry_text", entranceContent?.subTitle ?: "")
                }, context
            )
        }

        // requireView throws if the view is gone; setWholeResult returns early when the fragment
        // is not added.
        this@WrongQuestionResultFragmentV2.requireView().findViewById<TutorWrongQuestionFlowBar>(R.id.x7)
            .updateEntranceVisibility(hasOneOnOneEntrance, hasSimilarEntrance)
    }

    /**
     * True for a parent account, or for anyone when verification is not required; e.g. a student
     * with wrongBookNeedVerify true gets false.
     */
    private fun isParentOrNoVerify() =
        getService(AccountService::class)?.getUserStatus() == UserState.PARENT || !wrongBookNeedVerify

    /**
     * Hidden only for a non-parent when showAnalysis is off; with the default showAnalysis of true
     * it is never hidden.
     */
    private fun shouldHideFeedback(): Boolean {
        return getService(AccountService::class)?.getUserStatus() != UserState.PARENT && !showAnalysis
    }

    private fun initLabelContainer() {
        ALog.i(TAG, "initLabelContainer. extraInfo:${extraInfo()}.")
        // The mark toggle is tracked and saved as a label update limited to the Mark option, with
        // the other fields taken from the current content.
        view?.findViewById<WrongQuestionResultLabelContainer>(R.id.xm)?.onMarkListener =
            { isMark ->
                ALog.i(TAG, "onMarkClick isMark:$isMark. extraInfo:${extraInfo()}.")
                wrongQuestionVm.trackClickButton(mutableMapOf<String, Any>().apply {
                    put("button_type", if (isMark) "follow" else "unfollow")
                }, requireContext())

                // 更新标签
                wrongQuestionVm.updateLabel(
                    listOf(pieceId ?: 0L),
                    resultContent()?.wrongQuestionContent?.bookId,
                    Subject.findByValue(
                        resultContent()?.wrongQuestionContent?.subject ?: 0
                    ) ?: Subject.Unknown,
                    resultContent()?.wrongQuestionContent?.grade,
                    resultContent()?.wrongQuestionContent?.term,
                    isMark,
                    null,
                    null,
                    listOf(
                        WrongQuestionTagPanelOptionType.Mark
                    )
                )
            }
    }

    private fun initContentMask() {
        ALog.i(TAG, "initContentMask showContent:$showContent. extraInfo:${extraInfo()}.")
        view?.findViewById<QuestionShowAnswerView>(R.id.apg)?.apply {
            // Clicking the mask reveals the answer, records the result in searchIds so the reveal
            // survives rebuilding this page, and tracks exposure again.
            setOnClickListener {
                ALog.i(
                    TAG,
                    "show answer area click showContent:${this@WrongQuestionResultFragmentV2.showContent}. extraInfo:${extraInfo()}."
                )
                wrongQuestionVm.trackClickButton(mutableMapOf<String, Any>().apply {
                    put("button_type", "view_answer")
                }, requireContext())
                updateShowContent(true)
                this@WrongQuestionResultFragmentV2.showContent = true
                this@WrongQuestionResultFragmentV2.resultId?.let { wrongQuestionVm.searchIds.add(it) }
                wrongQuestionVm.trackItemShowQuestion(
                    this@WrongQuestionResultFragmentV2.requireContext(),
                    this@WrongQuestionResultFragmentV2.pieceId,
                    this@WrongQuestionResultFragmentV2.resultId
                )
            }
        }
    }

    fun updateShowContent(show: Boolean) {
        ALog.i(TAG, "showContent show:$show. extraInfo:${extraInfo()}.")
        showContent = show
        view?.findViewById<QuestionShowAnswerView>(R.id.apg)?.let {
            // The mask is the opposite of the content: shown while content is hidden.
            it.visibility = if (show) View.GONE else View.VISIBLE
        }
        view?.findViewById<QuestionAnswerView>(R.id.d9)?.apply {
            // The answer view needs the answer revealed and either a non-empty answer in the
            // content or an answer already held by the view.
            visibility =
                if (show && (resultContent()?.answerContent?.answer.isNonEmpty() || this.hasAnswer())) View.VISIBLE else View.GONE
        }
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
            // The analysis widget follows show alone here; setAnalysisContent hides it again once
            // streaming ends if the analysis is empty.
            visibility = if (show) View.VISIBLE else View.GONE
        }
        view?.findViewById<LinearLayout>(R.id.wy)?.apply {
            // Feedback needs the answer revealed, streaming ended and feedback not hidden by user
            // status or settings.
            visibility =
                if (show && !isStreamingNotEnded() && !shouldHideFeedback()) View.VISIBLE else View.GONE
        }
    }

    private fun initFlowBarListeners() {
        // requireView here means this must run while the view exists, as it does inside initViews.
        requireView().findViewById<TutorWrongQuestionFlowBar>(R.id.x7).apply {
            onEditClick = {
                ALog.i(TAG, "onEditClick. extraInfo:${extraInfo()}.")
                wrongQuestionVm.openNoteEdit(
                    requireContext(),
                    resultContent()?.wrongQuestionContent?.turingTagList
                        ?: listOf(),
                    pieceId ?: 0L,
                    resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent?.text
                        ?: "",
                    resultContent()?.wrongQuestionContent?.wrongQuestionNoteContent?.images
                        ?: listOf(),
                    editCallback
                )
            }
            // Unlike hasOneOnOneEntrance, the click only checks the opt type, not the image URL,
            // before tracking and emitting the entrance options.
            onOneVOneEntranceClick = {
                ALog.i(TAG, "onOneVOneEntranceClick. extraInfo:${extraInfo()}.")
                val entrance =
                    resultContent()?.liveTutorEntranceContent?.guideQaEntranceContent
                val entry = entrance?.itemImgUrl ?: ""
                if (entrance != null && entrance.optType == OptType.Entrance.value) {
                    wrongQuestionVm.trackClickButton(
                        HashMap<String, Any>().apply {
                            put("button_type", "guided_tutor")
                            put("click_position", EntranceStrategy.SteadyEntry.value)
                            put("guided_entry_text", entrance.subTitle ?: "")
                        }, context
                    )
                    // The options are emitted in lifecycleScope with the entrance and its image
                    // URL.
                    safeLaunch {
                        WrongQuestionResultFragmentV2EntranceOptionsEmitter(
                            this@WrongQuestionResultFragmentV2,
                            entrance,
                            entry
                        ).invoke()
                    }
                }
            }
            // The click is recorded on the VM even when there is no schema to open.
            onSimilarEntranceClick = {
                ALog.i(TAG, "onSimilarEntranceClick. extraInfo:${extraInfo()}.")
                wrongQuestionVm.hasClickedSimilar = true
                val schema = resultContent()?.similarQuestionEntranceContent?.schema
                if (schema.isNonEmpty()) {
                    // The schema is opened through the router and the click is tracked only when
                    // it is non-empty; otherwise it is just logged.
                    Router.buildRoute(context, schema!!).open()
                    wrongQuestionVm.trackClickButton(
                        mutableMapOf<String, Any>().apply {
                            put("button_type", "similar_problem")
                        },
                        context
                    )
                } else ALog.i(
                    TAG,
                    "onSimilarEntranceClick jumpScheme is null. extraInfo:${extraInfo()}."
                )
            }
        }
    }

    private fun initTextSelect() {
        // The controller is created with the selectable text views as they are now; with no
        // context it stays null and bindTextSelectable only logs an error.
        textSelectController =
            context?.let { QuotePopupController(it, collectSelectTextInfos()) }
        textSelectController?.setListener(object : TextResultListener {
            override fun onResult(input: String) {
                ALog.i(
                    TAG,
                    "text select click onReport, input:$input. extraInfo:${extraInfo()}."
                )
                // Selected text submitted for a report runs in the fragment's lifecycleScope.
                lifecycleScope.launchSafely {
                    FeedbackReportCoroutine(input).runFeedbackReport()
                }
            }
        })
    }

    /**
     * 为可划词的文本控件绑定划词能力
     */
    private fun bindTextSelectable() {
        if (textSelectController == null) {
            ALog.e(
                TAG,
                "textSelectAbility is null, can not bind text select ability. extraInfo:${extraInfo()}."
            )
            return
        }
        ALog.i(TAG, "bindTextSelectable start. extraInfo:${extraInfo()}.")
        // The views are looked up again here, and each non-null text view is made selectable;
        // missing views are skipped.
        collectSelectTextInfos().forEach {
            it.textView?.let { view ->
                textSelectController?.setSelectable(view, true)
            }
        }
        ALog.i(TAG, "bindTextSelectable end. extraInfo:${extraInfo()}.")
    }

    /**
     * Always returns four entries in the order stem, answer, analysis, note; an entry's text view
     * is null when its view is missing.
     */
    private fun collectSelectTextInfos(): List<SelectTextInfo> {
        val stemView = view?.findViewById<WrongQuestionStemView>(R.id.ax8)
        val answerView = view?.findViewById<QuestionAnswerView>(R.id.d9)
        val analysisView =
            view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)
        val noteView =
            view?.findViewById<TutorWrongBookDetailNoteDisplayView>(R.id.abd)
        return listOf(
            SelectTextInfo(
                stemView?.getTextView()
            ),
            SelectTextInfo(
                answerView?.getAnswerContentView()
            ),
            SelectTextInfo(
                analysisView?.getAnalysisMarkdownTextViewV2()
            ),
            SelectTextInfo(
                noteView?.getTextView()
            ),
        )
    }

    fun requestSSE() {
        ALog.i(TAG, "requestSSE extraInfo:${extraInfo()}.")
        // The start event goes to the activity-scoped StreamingVM with this page's ids and null in
        // the last position; replies arrive on the infoFlow collected in initData.
        lifecycleScope.launchSafely {
            streamingVm.startEventFlow.emit(
                SSEStartEvent(detectionId, pieceId, resultId, null)
            )
        }
    }

    fun showEmptyView(searchStatus: SearchStatus?) {
        ALog.i(
            TAG,
            "show empty view searchStatus:$searchStatus, extraInfo:${extraInfo()}."
        )
        // Only LLMErr, NoContent and NotAIProblemSolving show the error state; any other status,
        // including null, hides the placeholder.
        if (listOf(
                SearchStatus.LLMErr,
                SearchStatus.NoContent,
                SearchStatus.NotAIProblemSolving
            ).contains(searchStatus)
        ) {
            // The error state has a fixed title and empty detail text.
            view?.findViewById<TutorBaseEmptyView>(R.id.ub)?.apply {
                show()
                setupTitleText("网络错误，请稍后重试")
                updateStatus(LoadResult.ERROR_NO_LOADING)
                setupDetailText("")
            }
        } else {
            view?.findViewById<TutorBaseEmptyView>(R.id.ub)?.apply {
                hide()
            }
        }
    }

    /**
     * Lets non-suspending code such as handleResultInfo emit to flows; the block runs in the
     * fragment's lifecycleScope, which is cancelled when the fragment is destroyed.
     */
    fun safeLaunch(block: suspend () -> Unit) {
        lifecycleScope.launchSafely {
            block()
        }
    }

    /**
     * Appended to every log line, e.g. "position:2_detectionId:10_pieceId:5_resultId:7".
     */
    fun extraInfo() =
        "position:${position}_detectionId:${detectionId}_pieceId:${pieceId}_resultId:$resultId"

    override fun providePadAdapterViews(): List<PadViewConfig> {
        val list = mutableListOf<PadViewConfig>()
        // On tablets the scroll view's width is set from the landscape and portrait widths, each
        // widened by 32dp.
        list.add(
            PadViewConfig(
                viewId = requireView().findViewById<NestedScrollView>(R.id.n7).id,
                adapterType = PadAdapterType.Normal().apply {
                    changeWidth(
                        landscapeWidth() + 32.dpToPx(),
                        portraitWidth() + 32.dpToPx()
                    )
                },
            )
        )
        // This view is adjusted by margin, not by changing its width.
        list.add(
            PadViewConfig(
                viewId = requireView().findViewById<View>(R.id.g4).id,
                adjustType = PadAdjustType.MARGIN
            )
        )
        // The flow bar at the bottom is adjusted by margin.
        list.add(
            PadViewConfig(
                viewId = requireView().findViewById<TutorWrongQuestionFlowBar>(R.id.x7).id,
                adjustType = PadAdjustType.MARGIN,
            )
        )
        return list
    }
}
