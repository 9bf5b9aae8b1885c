package com.bytedance.edu.tutor.solution.v3

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.card.feedback.QuestionResultFeedbackView
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.solution.entity.DetectionTypeChecks
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.solution.solution_v2.widget.ErrorAnalysisWidget
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

class QuestionResultFragment : BaseIMLocalFragment() {

    @JvmField
    var resultId: Long? = null

    @JvmField
    var answerDisplayTypes: MutableSet<AnswerDisplayType?>? = null

    @JvmField
    var isFirstLoad = false

    @JvmField
    var questionPieceId: Long? = null

    private var pendingId: Long = -1

    /**
     * Lazy because requireContext throws until the fragment is attached. It is first read after
     * that point.
     */
    private val userStateObserver by lazy {
        ResultHolder(requireContext(), onQuizFinish = {
            trackCenter.trackTestFinishWidgetShow(pageType = getString(R.string.QuestionSolution))
        })
    }

    val solutionVM by activityViewModel<BaseSolutionVM>()
    val resultVM by activityViewModel<QuestionResultV3VM>()

    private val solutionVMLazy by viewModel<BaseSolutionVM>()
    /**
     * ImageRenderCallback receives solutionVMLazy, while the callbacks inside it act on
     * solutionVM.
     */
    private val resultObserver by lazy {
        ImageRenderCallback(
            this,
            solutionVMLazy,
            trackCenter,
            answerController,
            wikiController,
            rhythmComponent?.getClickSource("key_rhythm_click_source"),
            onAnswerLoadFinish = {},
            triggerRequestFromMatchedAnswer = { questionId ->
                solutionVM.triggerRequestAnswerByMatchId(questionId)
            },
            onLexicalCheck = { origin ->
                solutionVM.lexicalCheck(origin).apply {
                    // The text selection is bound only when lexicalCheck returns false. apply
                    // passes the same Boolean back to the callback.
                    if (!this) {
                        bindTextSelect()
                    }
                }
            },
            onFailAdd = {
                val mistakeContent = solutionVM.lastInputSearchResults?.lastSearchResult?.content?.mistakeContent
                val offsetType = solutionVM.lastInputSearchResults?.lastSearchResult?.content?.detectionOffsetType
                val clearQuestionBody = solutionVM.lastInputSearchResults?.lastSearchResult?.content?.clearQuestionBody
                val detectionOffsetType = solutionVM.lastInputSearchResults?.lastSearchResult?.content?.detectionOffsetType
                if (clearQuestionBody != null && mistakeContent != null && offsetType != null) {
                    solutionVM.addMistakeQuestion(
                        mistakeContent = mistakeContent,
                        detectionOffsetType = detectionOffsetType,
                        clearQuestionBody = clearQuestionBody,
                        questionPieceBody = solutionVM.searchResults?.last()?.questionPieceContent
                    )
                }
            },
        )
    }

    companion object Factory {
        fun create2(): QuestionResultFragment {
            return QuestionResultFragment()
        }
    }

    private fun setGuideQaEntrance() {
        // Live tutor entrance content takes precedence. The guide QA content is used only when the
        // live tutor content is null.
        val guideQaEntrance = if (getCurrentSearchResult()?.content?.liveTutorEntranceContent != null) {
            getCurrentSearchResult()?.content?.liveTutorEntranceContent
        } else {
            getCurrentSearchResult()?.content?.guideQaEntranceContent
        }
        launchWork(GuideQaEntranceFlow(
            guideQaEntranceContent = guideQaEntrance,
            imParentFragment = this)
        )
    }

    private fun setRecommend() {
        launchWork {
            // Emits null when the current result has no FAQ mounts, so collectors receive a null
            // value instead of keeping stale data.
            resultVM.recommendQuestionInfoFlow.emit(
                getCurrentSearchResult()?.content?.faqContent?.mounts?.let {
                    RecommendQuestionInfo(
                        targetResultId = getCurrentSearchResult()?.resultId,
                        targetSubId = null,
                        questionPieceId = questionPieceId,
                        dataList = it,
                    )
                }
            )
        }
    }

    /**
     * @see R.id.cr
     */
    fun setAnalysisStreamEnd(info: AnalysisInfo? = null) {
        // The method returns at once unless the current result's answer status is exactly END, so
        // every later step assumes the answer stream has finished.
        var analysisEnd =
            solutionVM.answerStatuses[getCurrentSearchResult()?.resultId] ==
                    StreamingStatus.END.value
        if (!analysisEnd) {
            return
        }
        ALog.e(
            "QuestionResultFragment",
            "setAnalysisStreamEnd,answer status:${solutionVM.resultStatuses[resultId]}"
        )
        // A result with no recorded status counts as END, so the error widget is told it is
        // prepared unless this result is still streaming. The lookup uses the resultId field, not
        // the current search result's id.
        if ((solutionVM.resultStatuses[resultId]
                ?: StreamingStatus.END.value)
            != StreamingStatus.STREAMING.value
        ) {
            view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.notifyPrepared()
        }
        val analysisInfo = info ?: AnalysisInfo(
            getCurrentSearchResult()?.resultId,
            null,
            solutionVM.answerSuffix,
            getCurrentSearchResult()?.content?.analysisContent,
            getCurrentSearchResult()?.content?.thinkContent,
            isParentScene() || isAnalysisLimited(),
            solutionVM.answerStatuses[getCurrentSearchResult()?.resultId]
                ?: StreamingStatus.END.value,
        )
        // isParentMode is always overwritten here, even when the caller passed its own info.
        analysisInfo.isParentMode =
            isParentScene() || isAnalysisLimited()

        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.setStreamingEnabled(false)
        // 8 is View.GONE and 0 is View.VISIBLE. The area is hidden only when both the analysis and
        // the think text are null or empty.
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
        val _typing = solutionVM.isTypingNeeded()
        if (shouldShowPhotoSearchAnalysis()) {
            // 打字机尚未处理该结果时，由协程开始渲染解析
            val startEnable =
                getService<TypeWriterDispatcher>()?.contains("${getCurrentSearchResult()?.resultId?.toString() ?: ""}${solutionVM.answerSuffix}")?.not() ?: false
            if (startEnable) {
                // analysisStarted is set before the coroutine runs. The return below keeps the
                // synchronous path from setting the content a second time.
                solutionVM.analysisStarted = true
                lifecycleScope.safeLaunch {
                    view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.setAnalysisContent(analysisInfo)
                    if (_typing) {
                        if (isReasoningTypeOn()) {
                            // The thinking text is flushed first and marked as ended. The analysis
                            // is flushed after it as non-think text, so the reasoning renders
                            // ahead of the analysis.
                            answerController.getTypingLocalSource().onFlushWithThink(
                                think = analysisInfo.thinkContent?.think ?: "",
                                thinkEnd = true
                            )
                            answerController.getTypingLocalSource().onFlushWithThink(
                                think = analysisInfo.analysisContent?.analysis ?: "",
                                thinkEnd = false
                            )
                        } else {
                            answerController.getTypingDataSource()
                                .setText("${analysisInfo.analysisContent?.analysis ?: ""}")
                        }
                        // While typing, refreshing the feedback, wiki, guide entrance and
                        // recommend views waits until the widget reports that rendering has ended.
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
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.setAnalysisContent(analysisInfo)
        if (_typing) {
            if (isReasoningTypeOn()) {
                answerController.getTypingLocalSource().onFlushWithThink(
                    think = analysisInfo.thinkContent?.think ?: "",
                    thinkEnd = true
                )
                answerController.getTypingLocalSource().onFlushWithThink(
                    think = analysisInfo.analysisContent?.analysis ?: "",
                    thinkEnd = false
                )
            } else {
                answerController.getTypingDataSource()
                    .setText("${analysisInfo.analysisContent?.analysis ?: ""}")
            }
            this@QuestionResultFragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)
                ?.setRenderEndCallback {
                    isFirstLoad = true
                    refreshResultViews()
                }
        } else {
            // Without typing, the views refresh at once. Unlike the coroutine branch, this path
            // leaves isFirstLoad unchanged.
            refreshResultViews()
        }
    }

    // 刷新反馈入口、百科、引导问答入口和推荐题
    fun refreshResultViews() {
        // The feedback row is shown only for parent users.
        view?.findViewById<LinearLayout>(R.id.wy)?.visibility = if (isNotParentUser()) View.GONE else View.VISIBLE
        view?.findViewById<QuestionResultFeedbackView>(R.id.w6)?.bind(
            mountId = getCurrentSearchResult()?.resultId,
            questionPieceId = questionPieceId,
            detectionType = solutionVM.detectionType,
            cardNodeKey = if (isErrorAnalysisNeeded()) {
                "pigai_error_reason_feedback_root_feedback_node_id"
            } else if (DetectionTypeChecks.isCorrect(solutionVM.detectionType)) {
                "paipi_feedback_root_feedback_node_id"
            } else {
                "paisou_feedback_root_feedback_node_id"
            },
            trackListener = object : QuestionResultFeedbackView.FeedbackTrackListener {
                override fun trackCardShow(itemType: String?, paramCustom: Map<String, Any?>) {
                    // When getCardExtra returns null, the event is tracked with null params.
                    // item_type is put after paramCustom, so it replaces any key of the same name.
                    val params = getCardExtra()?.apply {
                        putAll(paramCustom)
                        put("item_type", itemType)
                    }
                    TutorEventTracker.trackEvent("item_show", params, context = context)
                }

                override fun trackCardClick(buttonType: String, paramCustom: Map<String, Any?>) {
                    val params = getCardExtra()?.apply {
                        putAll(paramCustom)
                        put("button_type", buttonType)
                    }
                    TutorEventTracker.trackEvent("click_button", params, context = context)
                }
            }
        )
        setWiki()
        setGuideQaEntrance()
        setRecommend()
    }

}
