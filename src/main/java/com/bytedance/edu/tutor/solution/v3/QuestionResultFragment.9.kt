package com.bytedance.edu.tutor.solution.v3

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.account.UserStateListener
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.card.CardSelectionHelper
import com.bytedance.edu.tutor.im.common.card.items.ai.WikiTrackEvents
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.question.WikiEntryItem
import com.bytedance.edu.tutor.question.action.WikiUrlBuilder
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.solution.solution_v2.widget.ErrorAnalysisWidget
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionStemView
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.track.Trace
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.model.MarkdownRenderConfig
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.Wiki
import org.greenrobot.eventbus.EventBus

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
     * The cache is keyed by view id. It is emptied in onDestroyView so it never outlives the view.
     */
    var viewCache90 = mutableMapOf<Int, View?>()

    private val solutionSettings: TutorSolutionSettingsData? = null

    var questionPieceId: Long? = null
    var resultId: Long? = null

    var errorAnalysisShown: Boolean = false

    val streamingConfig: StreamingConfigSettingsData? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var answerDisplayTypes: Set<AnswerDisplayType>

    private val userStateObserver = object : UserStateListener {}

    private val scrollListener = object : RecyclerView.OnScrollListener() {}

    private var textSelectAbility: CardSelectionHelper? = null

    // ==================== 初始化和绑定 ====================
    private fun initTextSelectAbility() {
        // Without a cardItem the helper stays null. The unbind call below then only logs an error,
        // and later binds do nothing.
        cardItem?.let { cardItem ->
            textSelectAbility = object : CardSelectionHelper(
                cardItem = cardItem,
                context = requireContext(),
                cardEventHandler = getCardHandler(),
                selectedTextInfos = collectSelectTextInfos(
                    listOf(
                        TextSelectType.STEM, TextSelectType.ANSWER, TextSelectType.ANALYSIS, TextSelectType.ERROR_ANALYSIS
                    )
                )
            ) {}
        }
        // 初始时所有区域都不开启文本选择
        unbindTextSelect(
            listOf(
                TextSelectType.STEM, TextSelectType.ANSWER, TextSelectType.ANALYSIS, TextSelectType.ERROR_ANALYSIS
            )
        )
    }

    /**
     * A null list gives an empty result. Entries are added even when their view is not found, so
     * callers must skip entries with a null textView.
     */
    private fun collectSelectTextInfos(textSelectTypes: List<TextSelectType>?): List<SelectTextInfo> {
        val selectedTextInfo = mutableListOf<SelectTextInfo>()
        textSelectTypes?.forEach { item ->
            when (item) {
                TextSelectType.STEM -> {
                    val textView = (findCachedView(R.id.ax8) as QuestionStemView?)?.stemContentView?.questionContentView?.textView
                    selectedTextInfo.add(SelectTextInfo(textView))
                }
                TextSelectType.ANSWER -> {
                    val textView = (findCachedView(R.id.d9) as QuestionAnswerView?)?.answerContentView
                    selectedTextInfo.add(SelectTextInfo(textView))
                }
                TextSelectType.ANALYSIS -> {
                    // The flag decides which pair of views is used. The branch reads the markdown
                    // views when it is on and the streaming views when it is off. Each branch adds
                    // two entries, the body and the thinking text.
                    if (solutionVM.isAbTestEnabled()) {
                        val analysisViewV2 = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.analysisMarkdownTextViewV2
                        val thinkTextView = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.deepThinkMarkdownTextViewV2
                        selectedTextInfo.addAll(
                            listOfNotNull(
                                SelectTextInfo(analysisViewV2),
                                SelectTextInfo(thinkTextView)
                            )
                        )
                    } else {
                        val textView = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.streamingAbility?.streamTextView
                        val thinkTextView = (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.thinkingAbility?.streamTextView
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
                        it.streamingLayout?.streamTextView
                    }
                    selectedTextInfo.add(SelectTextInfo(textView))
                }
                else -> {}
            }
        }
        return selectedTextInfo
    }
    private fun bindTextSelect(textSelectTypes: List<TextSelectType>) {
        // Binding before initTextSelectAbility has built the helper is logged and ignored.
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
        collectSelectTextInfos(textSelectTypes)
            .forEach {
                it.textView?.let { textView ->
                    textSelectAbility?.setTextSelected(textView, false)
                }
            }
    }

    // ==================== 维基词条 ====================
    fun mapWikiEntries(wikis: List<Wiki>?): List<WikiEntryItem>? {
        // A null or empty conversion returns null instead of an empty list. Callers must treat
        // null as no entries.
        return WikiUrlBuilder.convertDetectionWikis(wikis)
            ?.takeIf { it.isNotEmpty() }
            ?.map { question ->
                WikiEntryItem(
                    item = question,
                    trace = WikiTrackEvents.buildWikiClickEvent(item = null, wiki = question) as Trace,
                )
            }
    }
    // ==================== 生命周期 ====================
    override fun onDestroyView() {
        (findCachedView(R.id.d9) as QuestionAnswerView?)?.clearAnswerContent()
        (findCachedView(R.id.cr) as AnalysisAreaWidgetV3?)?.release()
        (findCachedView(R.id.uv) as ErrorAnalysisWidget?)?.recycle()
        super.onDestroyView()
        // The widgets above are released while the cache still holds them. Clearing it afterwards
        // stops later lookups from returning views of the destroyed hierarchy.
        clearViewCache()
    }

    override fun onDestroy() {
        getService(AccountService::class)?.unRegisterUserStateChangeObserver(userStateObserver)
        cardComponent?.cardState?.recyclerView?.removeOnScrollListener(scrollListener)
        EventBus.getDefault().unregister(this)
        ALog.e("QuestionResultFragment", "onDestroy")
        super.onDestroy()
        // Which services are released depends on currentSearchResult at this moment. A null result
        // counts as reasoning off, so only quicklyAnalysisService is released.
        if (isReasoningTypeOn()) {
            resultV3VM.deepThinkingService.release()
            resultV3VM.deepAnalysisService.release()
        } else {
            resultV3VM.quicklyAnalysisService.release()
        }
    }

    override fun onPause() {
        ALog.e("QuestionResultFragment", "onPause")
        super.onPause()
        // Players are paused on every pause, after the base class has run.
        pausePlayers()
    }

    fun launchEvent(event: suspend () -> Unit) {
        // The coroutine runs in lifecycleScope, so it is cancelled when the fragment is destroyed.
        lifecycleScope.safeLaunch(block = { event() })
    }

    // ==================== 辅助函数 ====================
    fun isReasoningTypeOn(): Boolean {
        return currentSearchResult?.reasoningType == ReasoningType.ReasoningTypeON
    }

    private fun shouldShowPhotoSearchAnalysis(): Boolean {
        // A null analysis counts as absent. A result with reasoning on never shows this analysis.
        val hasAnalysis = currentSearchResult?.content?.analysisContent?.analysis?.isNonEmpty() == true
        return hasAnalysis &&
                solutionVM.enterType == LocalEnterType.PhotoSearch &&
                !isReasoningTypeOn() &&
                solutionVM.isSelectedPiece(questionPieceId) &&
                !solutionVM.isInitialized
    }

    fun isNotParentUser(): Boolean {
        // This is also false when analysis is limited. If AccountService is not found, the status
        // is null and only the limit check decides.
        return getService(AccountService::class)?.userStatus != UserState.PARENT &&
                !isAnalysisLimited()
    }

    // ==================== 错题判断 ====================
    fun showErrorAnalysisIfNeeded() {
        // A null questionPieceId is looked up as 0L. If no piece is found, nothing is shown.
        val selectedQuestion = solutionVM.getPieceById(questionPieceId ?: 0L)
        if (selectedQuestion == null) {
            return
        }

        if (!errorAnalysisShown) {
            if (isErrorAnalysisNeeded()) {
                // The flag is set before the request is sent, so later calls skip the request even
                // while it is still loading.
                errorAnalysisShown = true
                (findCachedView(R.id.uv) as ErrorAnalysisWidget?)?.visibility = View.VISIBLE
                (findCachedView(R.id.uv) as ErrorAnalysisWidget?)?.showLoading()
                errorAnalysisVM.requestErrorAnalysis(selectedQuestion.detectionId, questionPieceId, resultId)
            }
        }
    }

    private fun isErrorAnalysisNeeded(): Boolean {
        ALog.e("QuestionResultFragment", "showErrorAnalysis,isCorrectErrorReason:${currentSearchResult?.isCorrectErrorReason}")
        val selectedQuestion = solutionVM.getPieceById(questionPieceId ?: 0L) ?: return false
        // All three conditions must hold. A missing correctContent gives a null status, which is
        // not in the list, so no analysis is requested.
        return solutionVM.isCorrectScene() && currentSearchResult?.isCorrectErrorReason == true &&
                selectedQuestion.correctContent?.status in listOf(
            QuestionCorrectStatus.Wrong, QuestionCorrectStatus.HalfRight
        )
    }

    private fun runMarkdownLint() {
        // Lint runs only when the setting is explicitly true. A null settings object counts as
        // off.
        if (solutionSettings?.openMarkdownLint != true) {
            return
        }

        val currentQuestion = solutionVM.getPieceById(questionPieceId)
        // Without an attached context nothing is checked. The document is null when no markdown
        // api is available.
        context?.let { context ->
            val document = ApplicationProvider.markdownApi?.let { api ->
                api.render(
                    context,
                    ScreenUtils.getScreenWidth(context),
                    currentSearchResult?.content?.analysisContent?.analysis ?: "",
                    true,
                    MarkdownRenderConfig(0, null)
                )
            }

            markdownLintVM.checkMarkdown(
                detectionId = resultId,
                subject = currentSearchResult?.content?.analysisContent?.analysis,
                subjectCode = currentQuestion?.subject?.value,
                grade = currentQuestion?.department?.value,
                documentV2 = document,
                isOriginQuestion = currentSearchResult?.isHitOriginQuestion == true
            )
        }
    }

    /**
     * 查找缓存的View
     */
    override fun findCachedView(viewId: Int): View? {
        // Only hits are cached. A missing view is looked up again on the next call, so a view
        // inflated later is still found.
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
        viewCache90.clear()
    }

    override fun getLayoutId(): Int {
        return 2131624569
    }

    companion object {
        fun create(): QuestionResultFragment {
            return QuestionResultFragment()
        }
    }
}
