package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.chat.isSimilarChatScene
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingType
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.solution.entity.isCorrect
import com.bytedance.edu.tutor.solution.entity.isQuestion
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.solution.isReasoningOn
import com.bytedance.edu.tutor.solution.solution_v2.presenter.SSEType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisContentType
import com.bytedance.edu.tutor.solution.solution_v2.widget.ErrorAnalysisWidget
import com.bytedance.edu.tutor.solution.v3.auth.ResultAuthUtil
import com.bytedance.edu.tutor.solution.v3.questionResult.OneOnOneEntranceView
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.bytedance.router.Router
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.k12.hippo.model.kotlin.Department
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.AnswerExtractSupportType

class QuestionResultFragment : BaseIMLocalFragment() {

    companion object {
        fun newInstance(): QuestionResultFragment {
            return QuestionResultFragment()
        }
    }


    // ------ private fields ------
    private val solutionVM: Lazy<BaseSolutionVM>
    private val errorAnalysisVM: Lazy<ErrorAnalysisVM>
    private val markdownLintVM: Lazy<*>
    private val userStateObserver: Any

    @JvmField
    var questionPieceId: Long? = null

    @JvmField
    var resultId: Long? = null

    private val correctShowAnalysis: Boolean

    private val correctNeedVerify: Boolean

    private val isDetectTypeHidden: Boolean

    private val isSpecialTypeHidden: Boolean

    private val collegeForceVerify: Boolean

    private val isAnswerTypeHidden: Boolean

    private fun bindAnalysisArea() {
        view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.let {
            // The stream key joins the result id and session id, e.g. result 42 and session "s1"
            // give "42s1"; with no result the key is just the session id.
            val streamKey = (getCurrentSearchResult()?.resultId?.toString() ?: "") + getSolutionVM().sessionId
            it.bindContent(
                type = if (isReasoningOn(getCurrentSearchResult()?.reasoningType)) AnalysisContentType.ANALYSIS_WITH_THINKING else {
                    AnalysisContentType.ANALYSIS_ONLY
                },
                streamKey = streamKey,
                streamingType = if (isReasoningOn(getCurrentSearchResult()?.reasoningType)) CardStreamingType.THINKING_WITH_STREAMING else {
                    CardStreamingType.ONLY_STREAMING
                },
                answerId = resultId?.toString(),
                isStreaming = isStreamingInProgress(),
                analysisFormat = getCurrentSearchResult()?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
                imageCallback = imageRenderCallback()
            )
            val isAbTestEnabled = getSolutionVM().isAbTestEnabled()
            val isReasoning = isReasoningOn(getCurrentSearchResult()?.reasoningType)
            // Typing streams are bound only under the AB test; the same flag is passed to the
            // render callback below.
            if (isAbTestEnabled) {
                it.bindTyping(
                    quicklyStream = if (isReasoning) getResultV3VM().getDeepAnalysisService() else getResultV3VM().getQuicklyAnalysisService(),
                    thinkingStream = if (isReasoning) getResultV3VM().getDeepThinkingService() else null,
                    streamKey = streamKey,
                    analysisFormat = getCurrentSearchResult()?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
                    imageCallback = imageRenderCallback(),
                )
            }
            // Parent scenes and limited analysis pass 0 in place of the 126dp cap.
            it.setMaxHeight(if (isParentScene() || isAnalysisLimited()) 0 else dpToPx(126))
            it.setHeavyMode(getCurrentSearchResult()?.content?.analysisContent?.analysisTitle == "AI解答")
            it.updateFlags(
                isThinkingModeEnabled = isReasoningOn(getCurrentSearchResult()?.reasoningType),
                showAnswer = shouldShowAnswer(),
                showVisualInsight = !isSpecialDetection() && getCurrentSearchResult()?.content?.stemContent?.stem.isNonEmpty()
            )
            // The thinking area is 15dp narrower than the streaming area below.
            it.setThinkingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - dpToPx(40 + 15))
            it.setStreamingMarkdownContentMaxWidth(ScreenUtils2.getScreenWidth() - dpToPx(40))
            if (LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
                // nothing to render, so report the render as finished right away
                if(getCurrentSearchResult()?.content?.analysisContent?.analysis.isNullOrEmpty()) {
                    // Posted to the view's queue so the status is reported after the current
                    // binding pass.
                    it.post {
                        viewModel?.mutableConversationStatus?.postValue(ConversationStatus.ONETEX_RENDER_SUCCESS)
                    }
                }
            }
            it.setRenderCallback(isAbTestEnabled, RenderedSpansCallback(it, this))
            it.setWikiListener(AnalysisAreaListener(it, this))
            it.setDeepThinkEnabled(!isReasoningTypeOn())
            it.setGoToIdentifyCallback {
                // The piece id, not the result id, is stored before the verification route opens.
                getSolutionVM().pendingResultId = questionPieceId
                val model = ParentStatusVerifyModel("", ParentStatusVerifyModel.Type.normal)
                Router.build(it.context, JsonUtils.toJson(model.path, model)).open()
            }
        }
    }

    private fun bindOneOnOneEntrance() {
        view?.findViewById<OneOnOneEntranceView>(R.id.abv)?.apply {
            this.setAdaptScene(OrientationAdaptHelper.AdaptScene.PhotoSearch)
        }
    }

    private fun bindErrorAnalysis() {
        view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.let {
            // The SSE type value is appended so this stream key differs from the one the analysis
            // area builds for the same result and session.
            val streamKey = (getCurrentSearchResult()?.resultId?.toString() ?: "") +
                getSolutionVM().sessionId + SSEType.ERROR_ANALYSIS.value
            it.bindTask(streamKey, getCurrentSearchResult()?.resultId?.toString())
            it.streamingLayout?.richTextView?.setMarkdownMaxWidth(ScreenUtils.getScreenWidthPx(it.context) - dpToPx(32 + 32))
            (it.streamingLayout?.richTextView as? MarkdownTextView)?.setMarkdownConfig(
                CustomMarkdownConfig(
                    textSizeUnit = "dp"
                )
            )
            it.setRetryCallback {
                // A null piece id is looked up as 0; if no piece is found the retry does nothing,
                // including no click tracking.
                val piece = getSolutionVM().getPieceById(questionPieceId ?: 0L) ?: return@setRetryCallback
                getErrorAnalysisVM().retryErrorAnalysis(piece.detectionId, questionPieceId, resultId)//点击了重试
                getSolutionVM().trackButtonClick("error_analysis_retry", it.context)
            }
        }
        // Runs after the widget is bound, and even when it is absent from the view.
        showErrorAnalysisIfNeeded()
    }

    //获取当前stream的状态
    fun isStreamingInProgress(): Boolean {
        // The status map is keyed by the result id; a result with no entry yet is treated as still
        // streaming.
        val status = getSolutionVM().analysisStreamingStatusMap[getCurrentSearchResult()?.resultId]
        // Only an END status counts as finished; any other value, or none, means in progress.
        return status == null || status != StreamingStatus.END.value
    }

    fun shouldShowAnswer(answerInfo: AnswerInfo? = null): Boolean {
        //目前把答案相关字段分开处理了，如果任意写了就展示
        val answerContent = getCurrentSearchResult()?.content?.answerContent
        // Each answer field is checked on its own, so any one of them being set is enough; an
        // answerInfo that is streaming counts even with no text yet.
        val hasAnswerContent = answerContent?.answer.isNonEmpty() ||
            answerContent?.answerTitle.isNonEmpty() || (answerContent?.answerDisplayType != null &&
            answerContent?.answerDisplayType != AnswerDisplayType.AnswerDisplayType_Unknown) ||
            (answerInfo?.isStreaming == true) ||
            answerInfo?.answerContent.isNonEmpty() ||
            answerInfo?.answerTitle.isNonEmpty() || (answerInfo?.answerDisplayType != null && answerInfo?.answerDisplayType != AnswerDisplayType.AnswerDisplayType_Unknown)
        // Nullable when detectionType is null; only a true value passes the check below.
        val isSearchSource = getSolutionVM().detectionType?.isQuestion()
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
        // On this path the answer depends only on entry type, extraction support and
        // authorization, not on whether content exists; every other case falls back to
        // hasAnswerContent.
        return if (isAnswerExtractSupported() && isSearchSource == true && !isReasoningTypeOn() && !isParentScene()) {
            if (getSolutionVM().localEnterType == LocalEnterType.PhotoSearch) {
                // Content missing and extraction explicitly OFF hides the answer without asking
                // authorization; otherwise tryAuthorize decides.
                if (!hasAnswerContent && getCurrentSearchResult()?.answerExtractSupportType == AnswerExtractSupportType.AnswerExtractSupportType_OFF) {
                    false
                } else ResultAuthUtil.tryAuthorize(questionPieceId)
            } else false
        } else {
            hasAnswerContent
        }
    }

    fun isAnswerExtractSupported(): Boolean {
        // Only an explicit ON or OFF counts as supported; a null result or any other value takes
        // the content-based branch in shouldShowAnswer.
        return getCurrentSearchResult()?.answerExtractSupportType == AnswerExtractSupportType.AnswerExtractSupportType_OFF ||
            getCurrentSearchResult()?.answerExtractSupportType == AnswerExtractSupportType.AnswerExtractSupportType_ON
    }

    fun isSpecialDetection(): Boolean {
        val detectionType = getSolutionVM().detectionType
        return detectionType.isQuestion() || detectionType.isCorrect()
    }

    private fun isParentScene(): Boolean {
        val isQuestion = getSolutionVM().detectionType?.isQuestion()
        val isWrong = getSolutionVM().detectionType?.isWrongQuestion()
        val isCorrect = getSolutionVM().detectionType?.isCorrect()

        val isCollege = ServiceLookup.getService(AccountService::class)?.isCollege ?: false

        // Any one condition is enough: parent account, correct detection without verification,
        // wrong-question detection that is not hidden, a college account on a question without
        // forced verification or a known non-adult department, or a similar-chat scene.
        if (ServiceLookup.getService(AccountService::class)?.userStatus == UserState.PARENT ||
            (isCorrect == true && !correctNeedVerify) ||
            (isWrong == true && !isDetectTypeHidden) ||
            (!collegeForceVerify && isCollege && !hasKnownNonAdultDepartment() && isQuestion == true) ||
            getChatScene()?.isSimilarChatScene() == true
        ) {
            return true
        }
        return false
    }

    private fun isSpecialType(): Boolean {
        return getSolutionVM().detectionType?.isWrongQuestion() ?: false
    }

    private fun hasKnownNonAdultDepartment(): Boolean {
        // A null piece yields a null department, which differs from both Unknown and Aldult, so a
        // missing piece counts as a known non-adult department.
        return getSolutionVM().getPieceById(questionPieceId)?.department != Department.Unknown &&
            getSolutionVM().getPieceById(questionPieceId)?.department != Department.Aldult
    }

    private fun isAnalysisLimited(): Boolean {
        return (getSolutionVM().detectionType?.isCorrect() == true && correctShowAnalysis) ||
            (isSpecialType() && isSpecialTypeHidden) ||
            (getSolutionVM().detectionType?.isQuestion() == true && isAnswerTypeHidden)
    }
}
