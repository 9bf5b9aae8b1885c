package com.bytedance.edu.tutor.solution.v3

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.common.card.CardSelectionHelper
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.OneVOneCombineCardWidget
import com.bytedance.edu.tutor.im.common.card.widgets.TextActionListener
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorSearchResultSettingsData
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.entity.DetectionTypeChecks
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.v3.component.QuestionResultAutoScrollComponent
import com.bytedance.edu.tutor.solution.v3.questionResult.OneOnOneEntranceView
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AvatarContent
import hippo.message.ai_tutor_im.message.kotlin.OptType

class QuestionResultFragment : BaseIMLocalFragment() {

    /**
     * Every read of create builds a new fragment. No instance is shared.
     */
    companion object Factory {
        val create: QuestionResultFragment
            get() = QuestionResultFragment()
    }

    @JvmField
    var questionPieceId: Long? = null
    @JvmField
    var resultId: Long? = null
    /**
     * Holds a start timestamp, not an id. It stays 0 until resetStartTime runs, which blocks
     * reporting.
     */
    private var pendingId: Long = 0L
    private var guideExplainReported = false
    @JvmField
    var currentPosition = 0
    private var cardHolder: CardSelectionHelper? = null
    private val markdownLintVM by perpetualLazy { ViewModelProviders.of(requireActivityNoCrash()).get(MarkdownLogVM::class.java) }
    private val errorAnalysisVM by perpetualLazy { ViewModelProviders.of(requireActivityNoCrash()).get(ErrorAnalysisVM::class.java) }
    val solutionVM by perpetualLazy { ViewModelProviders.of(requireActivityNoCrash()).get(BaseSolutionVM::class.java) }
    private val searchResultSettings: TutorSearchResultSettingsData?
    private val solutionSettings: TutorSolutionSettingsData?
    private val liveTutorConfigService: LiveTutorTabConfigService
    private val entranceTabId: Int

    /**
     * Hides the whole fragment view only when the solution stack holds two or more entries and the
     * emitted flag is false. If the activity is gone, the update is dropped.
     */
    private val userStateObserver = Observer<Boolean> { disable ->
        activity?.runOnUiThread {
            val hide = solutionVM.stackNum >= 2 && !disable
            this@QuestionResultFragment.view?.isVisible = !hide
        }
    }

    /**
     * Shows at most one 1v1 entrance. The V2 result page uses OneOnOneEntranceView, other pages
     * use the combined card widget, and the widget not in use is hidden. Without an entry, both
     * are hidden.
     */
    fun handleEntranceInfo(entranceInfo: TutorItemEntranceInfo?) {
        // This scroll happens whether or not a 1v1 entry exists.
        if (solutionVM.isAbTestEnabled() && solutionSettings?.typingV2ScrollToAnalysisBottom == true) {
            getCardHandler()?.chatHost?.getComponent<QuestionResultAutoScrollComponent>()?.scrollToAnalysisBottom()
        }
        // 判断搜题时候返回结果里面有没有1v1入口信息
        var hasSteady1v1Entry =
            entranceInfo?.entranceContent?.guideQaEntranceContent?.optType == OptType.Entrance.value
        // 错题不展示1v1调用入口
        if (hasSteady1v1Entry) {
            // An unknown detection type also drops the entry, just like a wrong question.
            val detectionType = solutionVM.detectionType
            hasSteady1v1Entry = detectionType != null && !DetectionTypeChecks.isWrongQuestion(detectionType)
        }
        ALog.d(
            "steady1v1Flow",
            "收到1v1,resultId:$resultId,has1v1Entry:$hasSteady1v1Entry"
        )
        // 入口稳定显示tab未读
        if (hasSteady1v1Entry && !isResultPageV2()) {
            // Only pages that are not V2 mark the tab unread. postValue allows this call from any
            // thread.
            viewModel?.mutableUnreadCount?.postValue(entranceTabId)
        }
        if (hasSteady1v1Entry) {
            val guideQaEntranceContent =
                entranceInfo?.entranceContent?.guideQaEntranceContent
            if (isResultPageV2()) {
                val find = guideQaEntranceContent?.optType == OptType.Entrance.value
                if (find) {
                    val view = findCachedView(R.id.abv) as? OneOnOneEntranceView
                    view?.show()
                    resultV3VM.processStemImageBrightness(solutionVM.backgroundImage?.imageUrl, solutionVM.getSelectedRect(), solutionVM.getPieceRect(questionPieceId))
                    findCachedView(R.id.abv)?.let {
                        it as? OneOnOneEntranceView
                    }?.apply {
                        val rv = cardComponent?.cardState?.recyclerView
                        bindRecyclerView(rv)
                        observeExposure {
                            solutionVM.trackItemShowWithParams(
                                map = hashMapOf(
                                    "item_type" to "guided_tutor",
                                    "show_position" to EntranceStrategy.SteadyEntry.value,
                                    "guided_entry_text" to (guideQaEntranceContent?.subTitle ?: "")
                                ),
                                context = this.context
                            )
                        }
                        bindEntranceContent(
                            liveTutorConfigService.liveTutorCardTitle,
                            guideQaEntranceContent,
                            prefetchEntranceImage = {
                                resultV3VM.prefetchImage(it)
                            },
                            update1v1Entrance = {
                                removeReportDelegate(OneOnOneEntranceEmitter(this@QuestionResultFragment, guideQaEntranceContent))
                            }
                        )
                    }
                    // Calls after the first one are ignored until resetStartTime runs.
                    reportGuideExplainShow(questionPieceId, resultId)
                    ((findCachedView(R.id.ab3) as? OneVOneCombineCardWidget))?.hide()
                }
            }else {
                ((findCachedView(R.id.ab3) as? OneVOneCombineCardWidget))?.let {
                    if (guideQaEntranceContent != null
                        && guideQaEntranceContent.optType == OptType.Entrance.value
                    ) {
                        // A plain click and a long click go to different emitters. Only the long
                        // click is logged as a jump.
                        it.setListener(
                            object : TextActionListener {
                                override fun onTextClick(subTitle: String) {
                                    removeReportDelegate(EntranceExposeEmitter(this@QuestionResultFragment, subTitle))
                                }

                                override fun onTextLongClick(subTitle: String) {
                                    Logger2.info("1v1点击跳转", "onWidgetClick")
                                    removeReportDelegate(OneOnOneWidgetClickEmitter(this@QuestionResultFragment, subTitle))
                                }
                            }
                        )
                        val rv = cardComponent?.cardState?.recyclerView
                        it.setRecyclerView(rv)
                        guideQaEntranceContent?.let { content ->
                            it.bindContent(content)
                        }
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
     * Clearing the flag lets the next entrance display report again, timed from this moment in
     * milliseconds.
     */
    private fun resetStartTime() {
        guideExplainReported = false
        pendingId = System.currentTimeMillis()
    }

    /**
     * Reports at most once per resetStartTime call. It stays silent until resetStartTime has set
     * pendingId, and when either id is null. Example: pendingId 1000 and a current time of 1450
     * send a duration of 450 ms.
     */
    private fun reportGuideExplainShow(questionPieceId: Long?, resultId: Long?) {
        if (questionPieceId != null && resultId != null && !guideExplainReported && pendingId > 0) {
            guideExplainReported = true
            val duration = System.currentTimeMillis() - pendingId
            solutionVM.trackLoadingTime(
                questionPieceId, LoadingStage.GUIDE_EXPLAIN_SHOW,
                "success", resultId, duration, context = context
            )
        }
    }

    fun updateAvatar(content: AvatarContent?) {
        if (content == null) {
            findCachedView(R.id.e2)?.hide()
            (findCachedView(R.id.e1) as? LinearLayout)?.hide()
            return
        }
        // On the V2 page, an avatar with no usable conversation id (null or 0) is hidden as if
        // there were no content.
        if (isResultPageV2() && (getCurrentSearchResult()?.conversationId == 0L || getCurrentSearchResult()?.conversationId == null)) {
            findCachedView(R.id.e2)?.hide()
            (findCachedView(R.id.e1) as? LinearLayout)?.hide()
            return
        }
        findCachedView(R.id.e2)?.show()
        (findCachedView(R.id.e1) as? LinearLayout)?.show()
        // On V2 the avatar image is hidden, so the title moves 8dp from the edge. Other pages
        // reset that margin to 0 so a reused view does not keep the V2 offset.
        if (isResultPageV2()) {
            (findCachedView(R.id.e6) as? SimpleDrawViewWrapper)?.hide()
            (findCachedView(R.id.e5) as? TextView)?.let {        val rightMarginLayoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams

                (rightMarginLayoutParams)?.leftMargin = 8.dpToPx()
                it.layoutParams = rightMarginLayoutParams
            }
            (findCachedView(R.id.e5) as? TextView)?.let {
                // The configured title wins, and the string resource is used only when settings
                // give none.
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
            // The extra text container is shown only outside V2 and only when the text is
            // non-empty.
            it.isVisible = !content.text.isNullOrEmpty() && !isResultPageV2()
        }
        (findCachedView(R.id.aww) as? CardRichTextWidget)?.setLatexText(content.text ?: "")
        refreshSoundButton()
    }
}
